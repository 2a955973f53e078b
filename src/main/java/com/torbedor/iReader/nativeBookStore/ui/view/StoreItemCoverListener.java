/*
 * Image callback that sets the cover of a StoreItemView in a StoreFlexGirdView once its bitmap has
 * loaded.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.read.R;

class StoreItemCoverListener implements ImageListener {
    final StoreFlexGirdView grid;
    final StoreItemView item;

    StoreItemCoverListener(StoreFlexGirdView grid, StoreItemView item) {
        this.grid = grid;
        this.item = item;
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        String tag = (String)this.item.getTag(R.id.store_volley_image_tag);
        // The item's tag holds the URL it currently expects; a recycled bitmap or a response for a
        // different URL is ignored, so a reused item keeps its own cover.
        if(!util.BitmapUtils.isRecycled(container.bitmap) && tag != null && tag.equals(container.getRequestUrl())) {
            this.item.setCover(container.getBitmap());
        }

    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
