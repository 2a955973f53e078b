package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Shows the current results on the UI thread: the list (or the empty hint) and the footer, which
 * stays only while more pages exist.
 */
class SearchUpdateRunnable implements Runnable {
    final ActivityBookListChannelSearch activity;

    SearchUpdateRunnable(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loading) {
            return;
        }
        activity.resultAdapter.notifyDataSetChanged();
        if (activity.results.isEmpty()) {
            activity.loadingAnim.stop();
            activity.setViewState(ActivityBookListChannelSearch.STATE_EMPTY);
            return;
        }
        if (!activity.hasMore) {
            activity.loadingAnim.stop();
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
