package com.torbedor.iReader.online.ui.booklist;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

import bookstore.BookListKeys;

/**
 * Click on a search result row: opens that book list's page in the store (page type 7).
 */
class SearchResultClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch.SearchResultAdapter adapter;
    final int position;

    SearchResultClickListener(ActivityBookListChannelSearch.SearchResultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        open((ActivityBookListChannelSearch) v.getContext(), position);
    }

    /** Opens the book list at position of the activity's results, if there is one. */
    static void open(ActivityBookListChannelSearch activity, int position) {
        if (position < 0 || position >= activity.results.size()) {
            return;
        }
        BookListItem item = activity.results.get(position);
        activity.clickedPosition = position;
        Bundle bundle = new Bundle();
        bundle.putString(BookListKeys.KEY_ID, item.id);
        BookStoreFragmentManager.getInstance().startFragment(7, bundle);
    }
}
