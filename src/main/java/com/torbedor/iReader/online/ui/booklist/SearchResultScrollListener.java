/*
 * Pages the search results as the user scrolls. When the last row becomes visible, refresh loads
 * the next page.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.widget.AbsListView;

/**
 * Loads the next result page when the list is scrolled to its end.
 */
class SearchResultScrollListener implements AbsListView.OnScrollListener {
    final ActivityBookListChannelSearch activity;

    SearchResultScrollListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the visible rows reach the end. For example, first 10 plus 8 visible is at
        // least 18 items.
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Nothing loads while a load is running, when no pages remain, before the first results
        // exist, or while the retry button shows. This keeps a failed page from being retried by
        // scrolling alone.
        if (atEnd && !activity.loading && activity.hasMore && activity.results.size() > 0
                && activity.retryView.getVisibility() != android.view.View.VISIBLE) {
            activity.refresh();
        }
    }
}
