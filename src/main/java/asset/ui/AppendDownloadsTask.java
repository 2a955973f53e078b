/*
 * Appends a page of downloads to the callback's download adapter if the callback is not finished.
 * When hasMore is false it marks the adapter complete, then sets the download view's page count to
 * the adapter's item count.
 */
package asset.ui;

import java.util.List;

class AppendDownloadsTask implements Runnable {
    final AssetListCallback view;
    final List downloadList;
    final boolean hasMore;

    AppendDownloadsTask(AssetListCallback assetListCallback, List assetBooks, boolean hasMore) {
        this.view = assetListCallback;
        this.downloadList = assetBooks;
        this.hasMore = hasMore;
    }

    public void run() {
        if (!view.isFinished()) {
            view.downloadAdapter.appendItems(downloadList);
            if (!hasMore) {
                view.downloadAdapter.setLoadComplete();
            }
            view.downloadView.setPageCount(view.downloadAdapter.getItemCount());
        }
    }
}
