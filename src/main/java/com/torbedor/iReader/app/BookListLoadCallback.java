/*
 * Handles the book list API's result by moving the work onto the main looper, hiding the progress
 * dialog and then showing one of three things. It shows an empty-list dialog when no items came
 * back, a book list dialog when items did, or a toast when loading failed. The book names and
 * listener passed in at construction are handed on unchanged to whichever dialog is shown.
 */
package com.torbedor.iReader.app;

import android.os.Handler;

import com.torbedor.iReader.online.ui.booklist.BookListDialog;
import com.torbedor.iReader.online.ui.booklist.BookListListener;
import com.torbedor.iReader.online.ui.booklist.BookListItem;
import com.torbedor.iReader.online.ui.booklist.EmptyBookListDialog;

import api.ApiResult;
import api.BookListApi;

/**
 * 书单加载回调
 */
final class BookListLoadCallback implements BookListApi.Callback {
    /**
     * Names and listener are captured at construction and forwarded to the dialog; this class
     * never reads or changes them.
     */
    final String[] bookNames;
    final BookListListener listener;

    BookListLoadCallback(String[] bookNamesArg, BookListListener listenerArg) {
        this.bookNames = bookNamesArg;
        this.listener = listenerArg;
    }

    /**
     * The dialog is built inside a Runnable posted to the main looper, so it is created on the UI
     * thread whatever thread delivers the result.
     */
    @Override
    public void onBookListLoaded(final ApiResult<BookListItem[]> result) {
        final Handler handler = new Handler(APP.getAppContext().getMainLooper());
        final String[] names = bookNames;
        final BookListListener bookListListener = listener;
        handler.post(() -> showBookListDialog(result, names, bookListListener));
    }

    private static void showBookListDialog(ApiResult<BookListItem[]> result,
                                           String[] names,
                                           BookListListener bookListListener) {
        //关闭加载进度条
        APP.hideProgressDialog();
        // A null result, null data and a zero-length array all lead to the empty-list dialog.
        if (result == null || result.data == null
                || result.data.length == 0) {
            //书单为空时的展示弹框
            new EmptyBookListDialog(APP.getCurrActivity(),
                    names,
                    bookListListener).show();
        } else {
            boolean isFullDialog = false;
            // Marks the list as partial when fewer items arrived than the reported total: 10 items
            // of 25 gives true, 25 of 25 gives false.
            if (result.data != null && result.data.length < result.total) {
                isFullDialog = true;
            }
            BookListDialog dialog = new BookListDialog(APP.getCurrActivity(),
                    result.data, names, isFullDialog, bookListListener);
            dialog.show();
        }
    }

    /**
     * The error code is ignored; only the message reaches the toast, again posted to the main
     * thread.
     */
    @Override
    public void onLoadFailed(final int code, final String message) {
        final Handler handler = new Handler(APP.getAppContext().getMainLooper());
        handler.post(() -> showErrorToast(message));
    }

    private static void showErrorToast(String message) {
        APP.hideProgressDialog();
        APP.showToast(message);
    }
}
