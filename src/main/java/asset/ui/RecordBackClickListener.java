/*
 * Handles the back icon in the record screen's title bar; a click asks the fragment manager
 * singleton to return to the previous page.
 */
package asset.ui;

import android.view.View;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

class RecordBackClickListener implements View.OnClickListener {
    final AssetRecordFragment view;

    RecordBackClickListener(AssetRecordFragment assetRecordFragment) {
        view = assetRecordFragment;
    }

    @Override
    public void onClick(View v) {
        BookStoreFragmentManager.getInstance().goBack();
    }
}
