/*
 * Callback that sets a loaded banner bitmap on one SubjectItemView, guarded by the url tag that
 * SubjectAdapter sets when binding.
 */
package bookstore.adapter;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.nativeBookStore.ui.view.SubjectItemView;
import com.torbedor.read.R;
import util.BitmapUtils;

class SubjectImageListener implements ImageListener {

    final SubjectAdapter adapter;

    final SubjectItemView itemView;

    SubjectImageListener(SubjectAdapter adapter, SubjectItemView itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Only apply the image if the view still shows the requested url
        if (!BitmapUtils.isInvalid(response.bitmap) && itemView.getTag(R.id.store_volley_image_tag) != null
                && itemView.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
            // isImmediate is not checked, so a response served at once from cache takes the same
            // path.
            itemView.setBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
