package bookstore.adapter;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

import util.BitmapUtils;

/**
 * Sets the loaded book cover of a topic row while the row still asks for it. Errors keep the default.
 */
class TopicCoverLoadListener implements ImageListener {
    private final CommentListAdapter adapter;
    private final String key;
    private final CommentListAdapter.CommentTopicViewHolder holder;

    TopicCoverLoadListener(CommentListAdapter adapter, String key, CommentListAdapter.CommentTopicViewHolder holder) {
        this.adapter = adapter;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (!BitmapUtils.isEmpty(response.bitmap) && key.equals(response.cacheKey)
                && key.equals(holder.cover.getTag())) {
            holder.cover.setImageBitmap(response.bitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
