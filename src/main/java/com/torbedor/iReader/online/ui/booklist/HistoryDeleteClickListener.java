/*
 * Deletes one saved search word from the search-history list. The row position is read from the
 * clicked view's tag, so every delete button must be tagged with its position as an Integer.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import api.BookListApi;

/**
 * Delete button of one search-history row; the button's tag is the row position.
 */
class HistoryDeleteClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch.SearchHistoryAdapter adapter;

    HistoryDeleteClickListener(ActivityBookListChannelSearch.SearchHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        // The word is removed through BookListApi and the adapter is redrawn. Once no rows remain,
        // the clear-history button is hidden, but only when the view's context is the search
        // activity.
        BookListApi.getInstance().removeSearchHistory((String) adapter.getItem(position));
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0 && v.getContext() instanceof ActivityBookListChannelSearch) {
            ((ActivityBookListChannelSearch) v.getContext()).clearHistoryView.setVisibility(View.GONE);
        }
    }
}
