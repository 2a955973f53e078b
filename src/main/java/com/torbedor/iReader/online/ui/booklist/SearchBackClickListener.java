/*
 * Title-bar back icon of the search screen. It calls the activity's goBack rather than finishing
 * the activity directly.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Title-bar back icon of the search screen.
 */
class SearchBackClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    SearchBackClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
