/*
 * Starts a search from the keyboard. The IME search or done action, or a hardware Enter key-down,
 * runs searchController.searchInput like the search button.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Keyboard search/done/enter in the search input starts the search.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ActivityBookListChannelSearch activity;

    SearchEditorActionListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event means a pure IME action. Checking ACTION_DOWN keeps one Enter press from
        // searching twice.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
            activity.searchController.searchInput();
            // Returning true consumes the action.
            return true;
        }
        return false;
    }
}
