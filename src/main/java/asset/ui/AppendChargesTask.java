package asset.ui;

import java.util.List;

/**
 * isClearCache receives the hasMore value from showRecords. When it is false, the adapter is
 * marked complete, and the item count then updates the empty state.
 */
class AppendChargesTask implements Runnable {
    final AssetRecordFragment view;
    final List items;
    final boolean isClearCache;

    AppendChargesTask(AssetRecordFragment assetRecordFragment, List chargeRecordList, boolean isClearCache) {
        view = assetRecordFragment;
        items = chargeRecordList;
        this.isClearCache = isClearCache;
    }

    public void run() {
        if (!view.isFinished()) {
            view.adapter.appendItems(items);
            if (!isClearCache) {
                view.adapter.setLoadComplete();
            }
            view.loadingHelper.updateEmptyState(view.adapter.getItemCount());
        }
    }
}
