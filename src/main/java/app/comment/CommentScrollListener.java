/*
 * Forwards every scroll position of the comment list to the fragment's onListScroll, which may
 * pass it to the presenter; scroll state changes are ignored.
 */
package app.comment;

import android.widget.AbsListView;

class CommentScrollListener implements android.widget.AbsListView.OnScrollListener {
    final CommentListFragment fragment;
    CommentScrollListener(CommentListFragment commentlistfragment) {
        fragment = commentlistfragment;
    }

    @Override
    public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.onListScroll(abslistview, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int scrollState){

    }

}
