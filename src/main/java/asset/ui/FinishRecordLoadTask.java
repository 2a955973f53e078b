package asset.ui;

/**
 * If isFail is true, the adapter is marked complete and progress is hidden. Otherwise the load
 * error footer is shown.
 */
class FinishRecordLoadTask implements Runnable {
    final AssetListCallback view;
    final boolean isFail;

    FinishRecordLoadTask(AssetListCallback assetListCallback, boolean isFail) {
        view = assetListCallback;
        this.isFail = isFail;
    }

    public void run() {
        if (!view.isFinished()) {
            if (isFail) {
                view.recordAdapter.setLoadComplete();
                view.recordView.hideProgress();
                return;
            }
            view.recordAdapter.showLoadError();
        }
    }
}
