package asset.ui;

/**
 * If success is true, the adapter is marked complete and progress is hidden. Otherwise the load
 * error footer is shown.
 */
class FinishRecordLoadTask implements Runnable {
    final AssetListCallback view;
    final boolean success;

    FinishRecordLoadTask(AssetListCallback assetListCallback, boolean success) {
        view = assetListCallback;
        this.success = success;
    }

    public void run() {
        if (!view.isFinished()) {
            if (success) {
                view.recordAdapter.setLoadComplete();
                view.recordView.hideProgress();
                return;
            }
            view.recordAdapter.showLoadError();
        }
    }
}
