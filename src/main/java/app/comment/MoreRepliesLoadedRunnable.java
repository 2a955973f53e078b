/*
 * Applies a loaded page of replies for the row at position. It copies the new paging state into
 * the more-replies row at position + 1, then inserts the replies after position. With no replies,
 * the more-replies row is removed when position holds a comment, and otherwise the list is only
 * redrawn.
 */
package app.comment;

import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

import java.util.List;

class MoreRepliesLoadedRunnable implements Runnable {
    final int position;
    final CommentMoreReplyBean bean;
    final List list;
    final CommentListFragment fragment;
    MoreRepliesLoadedRunnable(CommentListFragment commentlistfragment, int position, CommentMoreReplyBean commentmorereplybean, List list) {
        fragment = commentlistfragment;
        this.position = position;
        bean = commentmorereplybean;
        this.list = list;
    }

    @Override
    public void run() {
        if (!fragment.isViewDestroyed()) {
            // Both beans must be present, and the existing row object is updated in place so the
            // adapter keeps its instance.
            if (position + 1 < fragment.adapter.getCount()) {
                CommentMoreReplyBean commentmorereplybean = ((CommentTypeBean) fragment.adapter.getItem(position + 1)).mCommentMoreReplyBean;
                if (commentmorereplybean != null && bean != null) {
                    commentmorereplybean.isLoadingMore = bean.isLoadingMore;
                    commentmorereplybean.page = bean.page;
                    commentmorereplybean.pageCount = bean.pageCount;
                }
            }
            if (list != null && list.size() > 0) {
                fragment.adapter.insertItemsAfter(list, position);
            } else if (position < 0 || ((CommentTypeBean) fragment.adapter.getItem(position)).mType != 0) {
                fragment.adapter.notifyDataSetChanged();
            } else {
                fragment.adapter.removeItem(position + 1);
            }
        }
    }
}
