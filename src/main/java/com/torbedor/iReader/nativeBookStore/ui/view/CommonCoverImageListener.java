/*
 * Image callback that sets a CommonItemView's cover once the requested bitmap arrives.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.read.R;

class CommonCoverImageListener implements ImageListener {
    final CommonItemView view;

    CommonCoverImageListener(CommonItemView view) {
        this.view = view;
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        String tag = (String)this.view.getTag(R.id.store_volley_image_tag);
        // The view's tag holds the URL it currently expects; a response for another URL, or a
        // recycled bitmap, is ignored so an older request cannot overwrite the cover.
        if(!util.BitmapUtils.isRecycled(container.bitmap) && tag != null && tag.equals(container.getRequestUrl())) {
            this.view.setCover(container.getBitmap());
        }

    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
