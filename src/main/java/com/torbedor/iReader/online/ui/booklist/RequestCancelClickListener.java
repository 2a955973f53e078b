package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Cancel button of the request panel: closes the screen.
 */
class RequestCancelClickListener implements View.OnClickListener {
    final ActivityBookListCreater activity;

    RequestCancelClickListener(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
