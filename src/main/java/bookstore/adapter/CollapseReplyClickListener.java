/*
 * Handles a tap on the "more replies" row once replies are expanded. It trims the reply rows above
 * that row back to one page in the adapter's shared item list. It also rewinds the row's page
 * counter so the next load starts again at page 2.
 */
package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;

/**
 * Folds the replies above the "more replies" row at position back to the first page.
 */
class CollapseReplyClickListener implements View.OnClickListener {
    private final CommentListAdapter adapter;
    private final int position;

    CollapseReplyClickListener(CommentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CommentMoreReplyBean more = (CommentMoreReplyBean) v.getTag();
        // The tap is ignored while a page is loading, and also when the stored position is past
        // the end of the list.
        if (more == null || more.isLoadingMore || position >= adapter.items.size()) {
            return;
        }
        int firstReply = position;
        // Walks up from the "more" row while the row above is a reply, so firstReply ends on the
        // first reply under the comment.
        while (firstReply > 0 && adapter.items.get(firstReply - 1).mCommentReplyBean != null) {
            firstReply--;
        }
        // Example: comment at 3, replies at 4..13, more row at 14, pageSize 5 gives firstReply 4
        // and keep 9. Rows 13 down to 9 are removed, leaving 4..8.
        int keep = firstReply + more.pageSize;
        // Removes from the end backward, so each index still points at the row it meant.
        for (int i = position - 1; i >= keep; i--) {
            adapter.items.remove(i);
        }
        more.page = 2;
        adapter.notifyDataSetChanged();
    }
}
