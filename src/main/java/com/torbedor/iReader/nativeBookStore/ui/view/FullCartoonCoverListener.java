/*
 * Image callback that sets the cover of one FullCartoonItemView in a StoreCartoonFourGirdView once
 * its bitmap arrives.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.read.R;

class FullCartoonCoverListener implements ImageListener {
    final StoreCartoonFourGirdView grid;
    final FullCartoonItemView item;

    FullCartoonCoverListener(StoreCartoonFourGirdView grid, FullCartoonItemView item) {
        this.grid = grid;
        this.item = item;
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        String tag = (String)this.item.getTag(R.id.store_volley_image_tag);
        // A bitmap is applied only if it is not recycled and its request URL equals the URL in the
        // item's tag, so a late response for an older URL cannot replace the current cover.
        if(!util.BitmapUtils.isRecycled(container.bitmap) && tag != null && tag.equals(container.getRequestUrl())) {
            this.item.setCover(container.getBitmap());
        }

    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
