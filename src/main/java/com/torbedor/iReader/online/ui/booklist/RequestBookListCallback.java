/*
 * Server reply to a book-list request sent from the request panel. Both outcomes run on the UI
 * thread, close the progress dialog and clear submitting so the panel can submit again. Success
 * returns RESULT_OK and finishes the screen. Failure shows the server's message, or the generic
 * network-error toast when that message is empty.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import api.ApiResult;
import api.BookListApi;

/**
 * Server reply to a book-list request: success closes the screen, failure shows the reason.
 */
class RequestBookListCallback implements BookListApi.Callback {
    final ActivityBookListCreater activity;

    RequestBookListCallback(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public void onBookListLoaded(ApiResult<BookListItem[]> result) {
        activity.runOnUiThread(() -> {
            APP.hideProgressDialog();
            activity.submitting = false;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        });
    }

    @Override
    public void onLoadFailed(int code, String message) {
        activity.runOnUiThread(() -> {
            APP.hideProgressDialog();
            activity.submitting = false;
            APP.showToast(TextUtils.isEmpty(message) ? APP.getString(R.string.net_error_toast) : message);
        });
    }
}
