/*
 * Adds a page of books to the download fragment's adapter unless the fragment has finished. When
 * no page follows, it marks loading complete, then passes the new item count to the empty-state
 * helper.
 */
package asset.ui;

import java.util.List;

class AppendBooksTask implements Runnable {
    final AssetDownloadFragment view;
    final List items;
    final boolean hasMore;

    AppendBooksTask(AssetDownloadFragment assetDownloadFragment, List assetBookList, boolean hasMore) {
        view = assetDownloadFragment;
        items = assetBookList;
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
