package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click on the result list: opens that book list (the footer row is ignored).
 */
class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityBookListChannelSearch activity;

    SearchResultItemClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResultClickListener.open(activity, position);
    }
}
