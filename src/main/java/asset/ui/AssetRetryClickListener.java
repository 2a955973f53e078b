/*
 * Retry on the download screen's error view: shows the loading footer again, then asks the
 * presenter to load.
 */
package asset.ui;

import android.view.View;

class AssetRetryClickListener implements View.OnClickListener {
    final AssetDownloadFragment view;

    AssetRetryClickListener(AssetDownloadFragment assetDownloadFragment) {
        view = assetDownloadFragment;
    }

    public void onClick(View view) {
        this.view.adapter.showLoadingFooter();
        this.view.presenter.load();
    }
}
