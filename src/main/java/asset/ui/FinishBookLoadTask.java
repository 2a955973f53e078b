/*
 * Ends a download-list load unless the fragment is finished: success hides the loading view, and
 * failure shows the adapter's load error footer instead.
 */
package asset.ui;

class FinishBookLoadTask implements Runnable {
    final boolean success;
    final AssetDownloadFragment view;

    FinishBookLoadTask(AssetDownloadFragment assetDownloadFragment, boolean success) {
        view = assetDownloadFragment;
        this.success = success;
    }

    public void run() {
        if (!view.isFinished()) {
            if (success) {
                view.loadingHelper.hideLoading();
                return;
            }
            view.adapter.showLoadError();
        }
    }
}
