/*
 * Image callback that sets a StoryCoverItemView's drawable from the loaded bitmap.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.read.R;

class StoryCoverImageListener implements ImageListener {
    final StoryCoverItemView view;

    StoryCoverImageListener(StoryCoverItemView view) {
        this.view = view;
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        // Only a bitmap that is not recycled and whose request URL equals the view's tag is
        // applied, so a response meant for an earlier URL does not replace the current image.
        if(!util.BitmapUtils.isRecycled(container.bitmap) && this.view.getTag(R.id.store_volley_image_tag) != null && this.view.getTag(R.id.store_volley_image_tag).equals(container.getRequestUrl())) {
            this.view.setBitmapDrawable(container.getBitmap());
        }

    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
