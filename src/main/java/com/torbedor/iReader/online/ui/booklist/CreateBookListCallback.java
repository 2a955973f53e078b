/*
 * Receives the server's reply to a create-book-list request and hands the outcome to the caller on
 * the UI thread. Each outcome first closes the progress dialog and clears the activity's
 * submitting flag, so another submit is allowed again. Then onSuccess or onFailure of the given
 * CreateCallback runs, if one was given.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.app.APP;

import api.ApiResult;
import api.BookListApi;

/**
 * Server reply to a create request. On the UI thread it closes the progress dialog, ends the
 * submitting state and reports to the caller's CreateCallback.
 */
class CreateBookListCallback implements BookListApi.Callback {
    final ActivityBookListCreater activity;
    final ActivityBookListCreater.CreateCallback callback;
    final boolean local;
    final String listName;

    CreateBookListCallback(ActivityBookListCreater activity, ActivityBookListCreater.CreateCallback callback,
                           boolean local, String listName) {
        this.activity = activity;
        this.callback = callback;
        this.local = local;
        this.listName = listName;
    }

    @Override
    public void onBookListLoaded(ApiResult<BookListItem[]> result) {
        // Dialog and activity state are touched only on the UI thread, whatever thread delivers
        // the reply.
        activity.runOnUiThread(() -> {
            APP.hideProgressDialog();
            // This is reset before the callback runs, so after a failure the screen is ready for
            // another submit. The reply's contents are not read.
            activity.submitting = false;
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void onLoadFailed(int code, String message) {
        activity.runOnUiThread(() -> {
            APP.hideProgressDialog();
            activity.submitting = false;
            if (callback != null) {
                // The code and message are passed through unchanged; the callback decides what to
                // show.
                callback.onFailure(code, message);
            }
        });
    }
}
