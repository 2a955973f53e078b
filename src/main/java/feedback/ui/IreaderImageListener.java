package feedback.ui;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.read.R;

import util.BitmapUtils;

/**
 * Loads the reply-side image. It applies the bitmap only when the view's volley tag still matches
 * the request URL, which guards against recycled rows.
 */
class IreaderImageListener implements ImageListener {
    final FeedbackReplyAdapter adapter;
    final ImageView imageView;

    IreaderImageListener(FeedbackReplyAdapter feedbackReplyAdapter, ImageView imageView) {
        this.adapter = feedbackReplyAdapter;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        String url = (String) imageView.getTag(R.id.store_volley_image_tag);
        if (!BitmapUtils.isNullOrRecycled(response.bitmap) && url.equals(response.getRequestUrl()))
        {
            imageView.setImageBitmap(response.bitmap);
        }
    }

    /**
     * Errors are ignored, so the default cover set during binding stays.
     */
    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
