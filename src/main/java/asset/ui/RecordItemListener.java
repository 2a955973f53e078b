/*
 * Routes record-list events: paging and retry reload records, and tapping a record either requests
 * one chapter or opens the download screen for that charge.
 */
package asset.ui;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.read.R;

import asset.model.ChargeRecord;
import bookstore.adapter.LoadMoreAdapter;

class RecordItemListener implements LoadMoreAdapter.LoadMoreListener {
    final AssetRecordFragment fragment;

    RecordItemListener(AssetRecordFragment assetRecordFragment) {
        fragment = assetRecordFragment;
    }

    @Override
    public void onFooterClick(View view) {
        ChargeRecord chargeRecord = (ChargeRecord) view.getTag();
        // Taps on views without a ChargeRecord tag do nothing.
        if (chargeRecord == null) {
            return;
        }
        // With a count of exactly 1, the record's chapterId goes straight to the purchaser. Any
        // other count, including 0, opens AssetDownloadFragment with the book id and the record's
        // row key, which that fragment's initData reads.
        if (chargeRecord.count == 1) {
            APP.showProgressDialog(APP.getString(R.string.asset_get_down_info));
            fragment.purchaser.purchase(fragment.bookId, chargeRecord.chapterId);
        } else {
            AssetDownloadFragment df = new AssetDownloadFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("bookId", fragment.bookId);
            bundle2.putString("rowKey", chargeRecord.rowKey);
            BookStoreFragmentManager.getInstance().startFragment(R.id.account_asset_main_container, df, bundle2);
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
