package asset.ui;

import java.util.List;

/**
 * Appends a page of charge records. When hasMore is false, the adapter is marked complete, and the
 * item count then updates the empty state.
 */
class AppendChargesTask implements Runnable {
    final AssetRecordFragment view;
    final List items;
    final boolean hasMore;

    AppendChargesTask(AssetRecordFragment assetRecordFragment, List chargeRecordList, boolean hasMore) {
        view = assetRecordFragment;
        items = chargeRecordList;
        this.hasMore = hasMore;
    }

    public void run() {
        if (!view.isFinished()) {
            view.adapter.appendItems(items);
            if (!hasMore) {
                view.adapter.setLoadComplete();
            }
            view.loadingHelper.updateEmptyState(view.adapter.getItemCount());
        }
    }
}
