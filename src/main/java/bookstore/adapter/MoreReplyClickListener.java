package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;

/**
 * Loads the next page of replies of the "more replies" row at position; they go in before it.
 */
class MoreReplyClickListener implements View.OnClickListener {
    private final CommentListAdapter adapter;
    private final int position;

    MoreReplyClickListener(CommentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CommentMoreReplyBean more = (CommentMoreReplyBean) v.getTag();
        if (more == null || more.isLoadingMore) {
            return;
        }
        more.isLoadingMore = true;
        adapter.notifyDataSetChanged();
        adapter.listener.loadReplies(more.parentId, more.page, more.pageSize, position - 1);
    }
}
