/*
 * Handles the back icon in the download screen's title bar by asking the shared fragment manager
 * to return to the previous page.
 */
package asset.ui;

import android.view.View;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

class AssetBackClickListener implements View.OnClickListener {
    final AssetDownloadFragment view;

    AssetBackClickListener(AssetDownloadFragment assetDownloadFragment) {
        view = assetDownloadFragment;
    }

    @Override
    public void onClick(View v) {
        BookStoreFragmentManager.getInstance().goBack();
    }
}
