/*
 * Retries after a load error: single-comment mode reloads that comment by id, and list mode
 * reloads the comments; nothing happens once the presenter is released.
 */
package app.comment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CommentListFragment fragment;
    RetryClickListener(CommentListFragment commentlistfragment) {
        fragment = commentlistfragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.presenter != null && fragment.commentBean != null) {
            fragment.presenter.loadComment(fragment.commentBean.mId);
        } else if (fragment.presenter != null) {
            fragment.presenter.loadComments();
        }
    }
}
