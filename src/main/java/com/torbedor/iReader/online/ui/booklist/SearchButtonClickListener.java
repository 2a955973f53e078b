/*
 * Search button of the search screen. It hands off to searchController.searchInput, the same path
 * the keyboard's search action takes through SearchEditorActionListener.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Search button of the search screen.
 */
class SearchButtonClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    SearchButtonClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchController.searchInput();
    }
}
