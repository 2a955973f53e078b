/*
 * After a delete succeeds, marks the row at the given position as deleted instead of removing it,
 * then redraws the list.
 */
package app.comment;

import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

class DeleteCommentRunnable implements Runnable {
    final CommentListFragment fragment;
    final int position;
    DeleteCommentRunnable(CommentListFragment commentlistfragment, int position) {
        fragment = commentlistfragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (!fragment.isViewDestroyed()) {
            CommentTypeBean commenttypebean = (CommentTypeBean) fragment.adapter.getItem(position);
            // Type 0 rows hold a comment and type 1 rows a reply; other types are left unchanged
            // but still redrawn.
            if (commenttypebean.mType == 0) {
                commenttypebean.mCommentBean.mStatus = "delete";
            } else if (commenttypebean.mType == 1) {
                commenttypebean.mCommentReplyBean.status = "delete";
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
