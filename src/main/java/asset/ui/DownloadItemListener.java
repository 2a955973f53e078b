/*
 * Connects the download adapter's events to the fragment. Paging and retry reload through the
 * presenter, while an item tap shows a progress dialog and passes the book id and item id to the
 * purchaser.
 */
package asset.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import asset.model.AssetBook;
import bookstore.adapter.LoadMoreAdapter;

class DownloadItemListener implements LoadMoreAdapter.LoadMoreListener {
    final AssetDownloadFragment fragment;

    DownloadItemListener(AssetDownloadFragment assetDownloadFragment) {
        fragment = assetDownloadFragment;

    }

    @Override
    public void onFooterClick(View view) {
        AssetBook assetBook = (AssetBook) view.getTag();
        // Views without an AssetBook tag are ignored, so no dialog appears.
        if (assetBook != null) {
            APP.showProgressDialog(APP.getString(R.string.asset_get_down_info));
            fragment.purchaser.purchase(fragment.bookId, assetBook.id);
        }
    }

    @Override
    public void onLoadMore() {
        fragment.presenter.load();
    }

    @Override
    public void onRetry() {
        fragment.presenter.load();
    }
}
