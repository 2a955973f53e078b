/*
 * Posted to the application handler when a page of replies finishes loading. It clears the loading
 * flag on the more-replies row just after the given position and redraws the list, unless the
 * fragment's view is already gone.
 */
package app.comment;

import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

class ClearLoadingMoreRunnable implements Runnable {
    final int position;
    final CommentListFragment fragment;
    ClearLoadingMoreRunnable(CommentListFragment commentlistfragment, int position) {
        fragment = commentlistfragment;

        this.position = position;
    }

    @Override
    public void run() {
        if (!fragment.isViewDestroyed()) {
            try {
                // The row after position may not exist, and any exception thrown while reading or
                // casting it is ignored.
                if (position + 1 < fragment.adapter.getCount()) {
                    CommentMoreReplyBean commentmorereplybean = ((CommentTypeBean) fragment.adapter.getItem(position + 1)).mCommentMoreReplyBean;
                    if (commentmorereplybean != null) {
                        commentmorereplybean.isLoadingMore = false;
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception exception) {
            }
        }
    }

}
