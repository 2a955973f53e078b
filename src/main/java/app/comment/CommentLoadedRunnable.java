/*
 * Applies a comment fetched by id. It hides the error view, then either replaces the placeholder
 * row of single-comment mode or lets the adapter insert the comment after its headers.
 */
package app.comment;

import android.view.View;

import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

class CommentLoadedRunnable implements Runnable {
    final CommentBean bean;
    final CommentListFragment fragment;
    CommentLoadedRunnable(CommentListFragment commentlistfragment, CommentBean commentbean) {
        fragment = commentlistfragment;
        bean = commentbean;
    }

    @Override
    public void run() {
        if (!fragment.isViewDestroyed()) {
            fragment.errorContainer.setVisibility(View.GONE);
            fragment.errorImage.setVisibility(View.GONE);
            if (fragment.commentBean != null) {
                // One comment shown: the loaded comment takes the place of its first row.
                fragment.adapter.getItems().set(0, CommentTypeBean.create(bean));
                // The list was changed in place, so the adapter has to be told to redraw.
                fragment.adapter.notifyDataSetChanged();
                return;
            }
            fragment.adapter.insertCommentAfterAllHeader(bean);
        }
    }
}
