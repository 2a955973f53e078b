package bookstore.adapter;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * Sets a loaded bitmap into a CommonViewHolder child view, looked up by id when the response
 * arrives.
 */
class HolderImageListener implements ImageListener {

    final CommonViewHolder holder;

    final int viewId;

    HolderImageListener(CommonViewHolder holder, int viewId) {
        this.holder = holder;
        this.viewId = viewId;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        ImageView imageView = holder.findView(viewId);
        // Null or recycled bitmaps, and answers for an address the holder no longer shows, are
        // ignored, so the current image stays.
        if (response.getBitmap() != null && !response.getBitmap().isRecycled()
                && response.getRequestUrl().equals(imageView.getTag())) {
            imageView.setImageBitmap(response.getBitmap());
        }
    }

    /**
     * Errors leave the view unchanged.
     */
    @Override
    public void onErrorResponse(ErrorVolley error) {

    }
}
