/*
 * Offers to start a new book list from the chosen books when no list was found for them. show
 * builds an AlertDialog with one book name per line. Its OK button passes the same names to the
 * listener's onCreateBookList, and cancel only closes the dialog.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Shown when no book list was found for the chosen books: offers to make a new one from them.
 */
public class EmptyBookListDialog {
    private final Activity mActivity;
    private final String[] mBookNames;
    private final BookListListener mListener;

    public EmptyBookListDialog(Activity activity, String[] bookNames, BookListListener listener) {
        mActivity = activity;
        mBookNames = bookNames;
        mListener = listener;
    }

    public void show() {
        // No dialog is built for a null or finishing activity, since its window is going away.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(APP.getString(R.string.book_list__create_book_list__title))
                .setMessage(mBookNames == null ? "" : TextUtils.join("\n", mBookNames))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onCreate())
                .setNegativeButton(APP.getString(R.string.btn_cancel), null)
                .show();
    }

    private void onCreate() {
        // With a null listener, OK behaves like cancel.
        if (mListener != null) {
            mListener.onCreateBookList(mBookNames);
        }
    }
}
