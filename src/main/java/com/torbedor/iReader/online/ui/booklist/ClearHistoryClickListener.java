/*
 * Clear-history button of the search screen. It wipes the stored search words through BookListApi,
 * then empties the in-memory list the adapter draws from, and then hides the button.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import api.BookListApi;

/**
 * Clear-history button: deletes the saved search words and hides itself.
 */
class ClearHistoryClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    ClearHistoryClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BookListApi.getInstance().clearSearchHistory();
        // Both stores are cleared, since the API call alone would leave the old rows on screen
        // until the next reload.
        activity.history.clear();
        activity.historyAdapter.notifyDataSetChanged();
        activity.clearHistoryView.setVisibility(View.GONE);
    }
}
