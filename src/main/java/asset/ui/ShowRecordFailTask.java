/*
 * On the record screen, closes the progress dialog and shows the failure toast, and does nothing
 * once the fragment has finished.
 */
package asset.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

class ShowRecordFailTask implements Runnable {
    final AssetRecordFragment fragment;

    ShowRecordFailTask(AssetRecordFragment assetRecordFragment) {
        fragment = assetRecordFragment;
    }

    public void run() {
        if (!fragment.isFinished()) {
            APP.hideProgressDialog();
            APP.showToast(R.string.asset_get_down_info_fail);
        }
    }
}
