/*
 * Handles the reply to one search page request. The keyword current at construction is kept, and
 * each reply is posted to the activity's handler, where it is dropped if the activity's keyword
 * has changed since. On success, new items are appended to results, page and hasMore advance and
 * loading is cleared. On failure, loading is cleared and either the error view appears (no results
 * yet) or the footer's load-more gives way to the retry button.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.torbedor.iReader.app.APP;

import api.ApiResult;
import api.BookListApi;

/**
 * Result of one search page request. On the UI thread it adds the new (not yet seen) book lists to
 * the results, or marks the load failed; replies for an older keyword are dropped.
 */
class SearchResultCallback implements BookListApi.Callback {
    final ActivityBookListChannelSearch activity;
    private final String keyword;

    SearchResultCallback(ActivityBookListChannelSearch activity) {
        this.activity = activity;
        // Captured at construction, so a reply for an older search can be told apart and ignored.
        this.keyword = activity.keyword;
    }

    @Override
    public void onBookListLoaded(ApiResult<BookListItem[]> result) {
        activity.handler.post(() -> {
            if (!keyword.equals(activity.keyword)) {
                return;
            }
            BookListItem[] items = result == null ? null : result.data;
            int count = items == null ? 0 : items.length;
            for (int i = 0; i < count; i++) {
                BookListItem item = items[i];
                // seenIds.add returns false for an id already listed, so items repeated across
                // pages are skipped. Non-null items without an id are added every time.
                if (item != null && (item.id == null || activity.seenIds.add(item.id))) {
                    activity.results.add(item);
                }
            }
            activity.page++;
            // count > 0 is tested first, so a null result never reaches result.total. Example:
            // total 25 with 20 results after page one gives hasMore true; an empty page ends
            // paging even if fewer than total arrived.
            activity.hasMore = count > 0 && activity.results.size() < result.total;
            activity.loading = false;
        });
        activity.scheduleUpdate();
    }

    @Override
    public void onLoadFailed(int code, String message) {
        activity.handler.post(() -> {
            if (!keyword.equals(activity.keyword)) {
                return;
            }
            activity.loading = false;
            activity.loadingAnim.stop();
            if (activity.results.isEmpty()) {
                activity.setViewState(ActivityBookListChannelSearch.STATE_ERROR);
            } else {
                activity.loadingView.findViewById(com.torbedor.read.R.id.loadMore).setVisibility(View.GONE);
                activity.retryView.setVisibility(View.VISIBLE);
                // A null or empty message gives no toast; the retry button alone shows the
                // failure.
                if (message != null && message.length() > 0) {
                    APP.showToast(message);
                }
            }
        });
    }
}
