package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Clear button of the search input: empties it (the text watcher then shows the history).
 */
class SearchClearClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    SearchClearClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputView.setText("");
    }
}
