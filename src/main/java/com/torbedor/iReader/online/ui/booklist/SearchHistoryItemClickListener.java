/*
 * Reruns a saved search. The tapped word is written into the input, the cursor is placed at its
 * end, and searchFromHistory is started with that word.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click on a search-history row: puts the word in the input and searches for it.
 */
class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityBookListChannelSearch activity;

    SearchHistoryItemClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the list view, so it is checked against the activity's history
        // list before indexing.
        if (position < 0 || position >= activity.history.size()) {
            return;
        }
        String keyword = activity.history.get(position);
        activity.inputView.setText(keyword);
        activity.inputView.setSelection(keyword.length());
        activity.searchFromHistory(keyword);
    }
}
