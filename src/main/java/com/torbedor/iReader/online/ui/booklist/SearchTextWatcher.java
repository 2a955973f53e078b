/*
 * Reacts to edits of the search input. Every change shows the clear button only while text is
 * present. An emptied input redraws the history, shows its clear button only when saved words
 * exist, and switches the screen back to the suggestion state.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the search input: the clear button shows only with text, and an emptied input brings
 * back the search history.
 */
class SearchTextWatcher implements TextWatcher {
    final ActivityBookListChannelSearch activity;

    SearchTextWatcher(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = s.length() == 0;
        activity.clearView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        if (empty) {
            activity.historyAdapter.notifyDataSetChanged();
            activity.clearHistoryView.setVisibility(activity.history.isEmpty() ? View.GONE : View.VISIBLE);
            // This is also how SearchClearClickListener returns to the history, since it only
            // empties the text.
            activity.setViewState(ActivityBookListChannelSearch.STATE_SUGGEST);
        }
    }
}
