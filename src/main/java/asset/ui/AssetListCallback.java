package asset.ui;

import asset.model.AssetBook;
import asset.model.ChargeRecord;
import bookstore.adapter.LoadMoreAdapter;

/**
 * Host of the two asset lists (downloads and records) for the append/finish tasks: their adapters,
 * the page views that show each list's count and progress, and whether the host has finished.
 */
abstract class AssetListCallback {

    /** Page view of one list. */
    interface ListPage {
        void setPageCount(int count);

        void hideProgress();
    }

    LoadMoreAdapter<AssetBook> downloadAdapter;
    LoadMoreAdapter<ChargeRecord> recordAdapter;
    ListPage downloadView;
    ListPage recordView;

    abstract boolean isFinished();
}
