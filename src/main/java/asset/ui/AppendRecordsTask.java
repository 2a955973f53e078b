/*
 * Unless the callback is finished, appends the record list to the record adapter. The adapter is
 * marked complete when hasMore is false, and the record view's page count becomes the adapter's
 * item count.
 */
package asset.ui;

import java.util.List;

class AppendRecordsTask implements Runnable {
    final AssetListCallback view;
    final List recordList;
    final boolean hasMore;

    AppendRecordsTask(AssetListCallback assetListCallback, List chargeRecords, boolean hasMore) {
        view = assetListCallback;
        recordList = chargeRecords;
        this.hasMore = hasMore;
    }

    public void run() {
        if (!view.isFinished()) {
            view.recordAdapter.appendItems(recordList);
            if (!hasMore) {
                view.recordAdapter.setLoadComplete();
            }
            view.recordView.setPageCount(view.recordAdapter.getItemCount());
        }
    }
}
