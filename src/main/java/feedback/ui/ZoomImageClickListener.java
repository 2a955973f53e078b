/*
 * Opens ActivityZoomImage for a tapped reply image. The URL comes from the view's plain tag set on
 * bind, and the cache path is derived from it the same way the adapter's cache lookup does. The
 * view's screen position and measured size are passed along, and 0 and 0 are given to
 * Util.overridePendingTransition after the activity starts.
 */
package feedback.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.feedback.ActivityZoomImage;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.Util;

class ZoomImageClickListener implements View.OnClickListener {
    final FeedbackReplyAdapter adapter;

    ZoomImageClickListener(FeedbackReplyAdapter feedbackReplyAdapter) {
        this.adapter = feedbackReplyAdapter;
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        String pathHashCode = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
        Intent intent = new Intent(adapter.getActivity(), ActivityZoomImage.class);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        intent.putExtra("image_url", url);
        intent.putExtra("image_path", pathHashCode);
        intent.putExtra("view_image_x", location[0]);
        intent.putExtra("view_image_y", location[1]);
        intent.putExtra("view_width", v.getMeasuredWidth());
        intent.putExtra("view_height", v.getMeasuredHeight());
        adapter.getActivity().startActivity(intent);
        Util.overridePendingTransition(adapter.getActivity(), 0, 0);
    }
}
