/*
 * Image callback for a topic row's picture view. A loaded bitmap is set only when it is the one
 * asked for and the view still wants it. The two subclasses reuse this check for the cover and the
 * reply avatar.
 */
package bookstore.adapter;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

import util.BitmapUtils;

/**
 * Sets the loaded avatar of a topic row while the row still asks for it. Errors keep the default.
 */
class TopicAvatarLoadListener implements ImageListener {
    private final String key;
    private final ImageView target;

    /**
     * Targets the holder's avatar view; the adapter argument is not kept.
     */
    TopicAvatarLoadListener(CommentListAdapter adapter, String key, CommentListAdapter.CommentTopicViewHolder holder) {
        this(key, holder.avatar);
    }

    TopicAvatarLoadListener(String key, ImageView target) {
        this.key = key;
        this.target = target;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Three checks: the bitmap is not empty, the response is for this key, and the view's tag
        // is still this key. A view reused for another row carries another tag, so a late image is
        // dropped.
        if (!BitmapUtils.isEmpty(response.bitmap) && key.equals(response.cacheKey)
                && key.equals(target.getTag())) {
            target.setImageBitmap(response.bitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
