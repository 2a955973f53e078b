package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Refresh button of the error view: shows the list again and repeats the failed request.
 */
class SearchRefreshClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    SearchRefreshClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setViewState(ActivityBookListChannelSearch.STATE_LIST);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.refresh();
    }
}
