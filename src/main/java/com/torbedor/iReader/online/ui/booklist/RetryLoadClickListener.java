package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Retry button in the list footer: loads the next page again after a failure.
 */
class RetryLoadClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    RetryLoadClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.loading) {
            activity.refresh();
        }
    }
}
