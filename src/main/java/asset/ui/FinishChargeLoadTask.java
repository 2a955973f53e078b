/*
 * Ends a charge-record load for a fragment that is not finished, hiding the loading view on
 * success or showing the adapter's load error otherwise.
 */
package asset.ui;

class FinishChargeLoadTask implements Runnable {
    final boolean success;
    final AssetRecordFragment fragment;

    FinishChargeLoadTask(AssetRecordFragment assetRecordFragment, boolean success) {
        fragment = assetRecordFragment;
        this.success = success;
    }

    public void run() {
        if (!fragment.isFinished()) {
            if (success) {
                fragment.loadingHelper.hideLoading();
            } else {
                fragment.adapter.showLoadError();
            }
        }
    }
}
