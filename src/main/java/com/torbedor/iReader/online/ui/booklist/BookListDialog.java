/*
 * Builds and shows an AlertDialog that lists book lists, one row per item, plus a trailing row
 * when hasMore is set. Tapping a list row reports that item and the book names to the listener.
 * The positive button asks the listener to create a new list with those names, and cancel just
 * closes the dialog.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.app.Activity;
import android.app.AlertDialog;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Lets the user pick one of the found book lists for the chosen books, or make a new one.
 */
public class BookListDialog {
    private final Activity mActivity;
    private final BookListItem[] mItems;
    private final String[] mBookNames;
    private final boolean mHasMore;
    private final BookListListener mListener;

    /**
     * @param hasMore the server has more lists than shown here
     */
    public BookListDialog(Activity activity, BookListItem[] items, String[] bookNames, boolean hasMore,
                          BookListListener listener) {
        mActivity = activity;
        mItems = items;
        mBookNames = bookNames;
        mHasMore = hasMore;
        mListener = listener;
    }

    public void show() {
        // Nothing is shown without an activity or while it is finishing, because a dialog needs a
        // live window.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String[] rows = new String[mItems.length + (mHasMore ? 1 : 0)];
        for (int i = 0; i < mItems.length; i++) {
            BookListItem item = mItems[i];
            // A list named "Novels" with 12 books reads "Novels (12)"; with 0 books, the count is
            // left off.
            rows[i] = item.name + (item.bookCount > 0 ? " (" + item.bookCount + ")" : "");
        }
        if (mHasMore) {
            rows[mItems.length] = "…";
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(APP.getString(R.string.book_list__search_book__result_title))
                .setItems(rows, (dialog, which) -> onPick(which))
                .setPositiveButton(APP.getString(R.string.book_list__create_book_list__title),
                        (dialog, which) -> onCreate())
                .setNegativeButton(APP.getString(R.string.btn_cancel), null)
                .show();
    }

    private void onPick(int which) {
        // The extra "…" row has index mItems.length, so picking it fails this check and does
        // nothing.
        if (mListener != null && which < mItems.length) {
            mListener.onBookListSelected(mItems[which], mBookNames);
        }
    }

    private void onCreate() {
        if (mListener != null) {
            mListener.onCreateBookList(mBookNames);
        }
    }
}
