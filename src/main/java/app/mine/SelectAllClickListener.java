/*
 * Toggles selection of every book in the shelf class the fragment currently has open. The button's
 * own label picks the direction: the select-all label selects each book the class query returns
 * and switches the label to cancel, and any other label deselects them and restores the select-all
 * label. Either way the folder view's selected count is updated, the cursor is closed and the
 * folder adapter is refreshed.
 */
package app.mine;

import android.database.Cursor;
import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.FolderAdapter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import book.BookInfo;

class SelectAllClickListener implements View.OnClickListener {
    final BookShelfFragment fragment;

    SelectAllClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // While the fragment reports itself busy, a tap runs no query and changes nothing.
        if (this.fragment.isBusy()) {
            return;
        }

        String cur = this.fragment.selectAllView.getText().toString();
        Cursor c = DBAdapter.getInstance().queryShelfItemBooks(this.fragment.currentClass, null, null);
        int num = 0;
        if (APP.getString(R.string.public_select_all).equals(cur)) {
            if (c != null) {
                // The folder count is the cursor's row count, so 7 rows mark the folder with 7.
                // When the query returns null, num stays 0 and the folder shows 0.
                num = c.getCount();

                while (c.moveToNext()) {
                    int curID = c.getInt(c.getColumnIndex("_id"));
                    BookInfo book = DBAdapter.getInstance().queryBookWithHolder(curID);
                    this.fragment.addBookToSelection(book);
                }
            }

            BookImageView folderView = this.fragment.gridShelf.getFolderView(this.fragment.currentClass);
            if (folderView != null) {
                folderView.setFolderSelectedBookCounts(num);
                folderView.invalidate();
            }

            this.fragment.selectAllView.setText(APP.getString(R.string.btn_cancel));
            Util.setContentDesc(this.fragment.selectAllView, "deselect_all_button");
        } else {
            if (c != null) {
                while (c.moveToNext()) {
                    int curID = c.getInt(c.getColumnIndex("_id"));
                    this.fragment.removeBookFromSelection((long) curID);
                }
            }

            BookImageView folderView = this.fragment.gridShelf.getFolderView(this.fragment.currentClass);
            if (folderView != null) {
                folderView.setFolderSelectedBookCounts(0);
                folderView.invalidate();
            }

            this.fragment.selectAllView.setText(APP.getString(R.string.public_select_all));
            Util.setContentDesc(this.fragment.selectAllView, "select_all_button");
        }

        // The cursor is closed here for both branches because nothing uses it after this point.
        Util.close(c);
        FolderAdapter folderAdapter = this.fragment.getFolderAdapter();
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }

    }
}
