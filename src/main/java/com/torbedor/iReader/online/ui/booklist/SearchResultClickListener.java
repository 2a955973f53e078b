package com.torbedor.iReader.online.ui.booklist;

import android.net.Uri;
import android.view.View;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.URL;

/**
 * Click on a search result row: opens that book list's page.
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
        Online.openUrl(URL.buildUrl("/booklist/detail?id=" + Uri.encode(item.id)), -1, item.name);
    }
}
