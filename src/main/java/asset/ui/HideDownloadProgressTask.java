/*
 * Closes the app-wide progress dialog opened for a download request, and skips this once the
 * download fragment has finished.
 */
package asset.ui;

import com.torbedor.iReader.app.APP;

class HideDownloadProgressTask implements Runnable {
    final AssetDownloadFragment fragment;

    HideDownloadProgressTask(AssetDownloadFragment assetDownloadFragment) {
        fragment = assetDownloadFragment;
    }

    public void run() {
        if (!fragment.isFinished()) {
            APP.hideProgressDialog();
        }
    }
}
