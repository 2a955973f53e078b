package bookstore.adapter;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

import util.BitmapUtils;

/**
 * Sets the loaded avatar of a topic row while the row still asks for it. Errors keep the default.
 */
class TopicAvatarLoadListener implements ImageListener {
    private final CommentListAdapter adapter;
    private final String key;
    private final CommentListAdapter.CommentTopicViewHolder holder;

    TopicAvatarLoadListener(CommentListAdapter adapter, String key, CommentListAdapter.CommentTopicViewHolder holder) {
        this.adapter = adapter;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (!BitmapUtils.isEmpty(response.bitmap) && key.equals(response.cacheKey)
                && key.equals(holder.avatar.getTag())) {
            holder.avatar.setImageBitmap(response.bitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
