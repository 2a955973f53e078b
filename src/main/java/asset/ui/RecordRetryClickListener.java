/*
 * Retry on the record screen's error view: shows the loading footer again, then asks the presenter
 * to load.
 */
package asset.ui;

import android.view.View;

class RecordRetryClickListener implements View.OnClickListener {
    final AssetRecordFragment view;

    RecordRetryClickListener(AssetRecordFragment assetRecordFragment) {
        view = assetRecordFragment;
    }

    public void onClick(View v) {
        view.adapter.showLoadingFooter();
        view.presenter.load();
    }
}
