/*
 * Sends a request for a book list from the request panel, with the trimmed name and description.
 * The submitting flag it sets must be cleared again by whoever handles the reply, or later taps
 * are ignored.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Submit button of the request panel: sends the requested list's name and description.
 */
class RequestSubmitClickListener implements View.OnClickListener {
    final ActivityBookListCreater activity;

    RequestSubmitClickListener(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.requestNameInput.getText().toString().trim();
        // An empty or all-space name only shows a toast and sends nothing.
        if (name.length() == 0) {
            APP.showToast(APP.getString(R.string.book_list_general__input_null));
            return;
        }
        // While a request is running, further taps are dropped, so a double tap sends one request.
        // The flag is set before the dialog and the call.
        if (activity.submitting) {
            return;
        }
        activity.submitting = true;
        APP.showProgressDialog(APP.getString(R.string.bksh_dialog_processing));
        activity.submitRequest(name, activity.requestDescInput.getText().toString().trim());
    }
}
