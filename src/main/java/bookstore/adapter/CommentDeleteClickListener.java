package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.nativeBookStore.model.CommentBean;

/**
 * Deletes the user's own comment; the row at position is marked deleted when it succeeds.
 */
class CommentDeleteClickListener implements View.OnClickListener {
    private final CommentListAdapter adapter;
    private final CommentBean comment;
    private final int position;

    CommentDeleteClickListener(CommentListAdapter adapter, CommentBean comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.deleteComment(comment.mId, position);
    }
}
