/*
 * Closes the app-wide progress dialog shown during a chapter request, unless the record fragment
 * has finished.
 */
package asset.ui;

import com.torbedor.iReader.app.APP;

class HideRecordProgressTask implements Runnable {
    final AssetRecordFragment fragment;

    HideRecordProgressTask(AssetRecordFragment assetRecordFragment) {
        fragment = assetRecordFragment;
    }

    public void run() {
        if (!fragment.isFinished()) {
            APP.hideProgressDialog();
        }
    }
}
