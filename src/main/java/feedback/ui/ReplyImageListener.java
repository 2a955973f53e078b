package feedback.ui;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.read.R;

import util.BitmapUtils;

/**
 * Loads the image of a user-side or reply-side row. A bitmap is applied only if the view's volley
 * tag still equals the request URL, so a recycled row never shows another row's image.
 */
class ReplyImageListener implements ImageListener {
    final FeedbackReplyAdapter adapter;
    final ImageView imageView;

    ReplyImageListener(FeedbackReplyAdapter feedbackReplyAdapter, ImageView imageView) {
        this.adapter = feedbackReplyAdapter;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        String url = (String) imageView.getTag(R.id.store_volley_image_tag);
        if (!BitmapUtils.isNullOrRecycled(response.bitmap) && url.equals(response.getRequestUrl())) {
            imageView.setImageBitmap(response.bitmap);
        }
    }

    /**
     * Failures are ignored, leaving the default cover in place.
     */
    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
