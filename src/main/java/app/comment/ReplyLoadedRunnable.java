/*
 * Inserts a newly loaded reply through the adapter, unless the fragment's view is gone; the
 * position is the level value the presenter passed to onReplyLoaded.
 */
package app.comment;

import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;

class ReplyLoadedRunnable implements Runnable {
    final int position;
    final CommentReplyBean bean;
    final CommentListFragment fragment;
    ReplyLoadedRunnable(CommentListFragment commentlistfragment, CommentReplyBean commentreplybean, int position) {
        fragment = commentlistfragment;
        bean = commentreplybean;
        this.position = position;
    }

    @Override
    public void run() {
        if (!fragment.isViewDestroyed()) {
            fragment.adapter.insertReply(bean, position);
        }
    }
}
