/*
 * Receives comment events through CommentCallback and turns them into rows of a CommentAdapter for
 * the book detail page. Load, publish, reply and delete callbacks post small runnables to the
 * application handler. Each runnable checks isDetached first, so nothing touches the adapter after
 * the fragment's view is destroyed. A loaded list is shown at once when the comment header row
 * (type 6) exists; otherwise it is stored and can be read through getComments. Rows of types 7, 8
 * and 9 hold comment data, and type 10 is the section title.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.read.R;

import bookstore.adapter.CommentAdapter;
import callback.CommentCallback;
import app.comment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CommentListPresenter implements CommentCallback {
    private static final int MAX_COMMENTS = 5;
    /**
     * Shared with the posted runnables, which read and change its data directly.
     */
    CommentAdapter adapter;
    /**
     * Set only when a list arrives before the header row exists; it stays null until then.
     */
    private List<CommentTypeBean> comments;
    /**
     * Fragment the presenter reports to; if it is null or its view is destroyed, isDetached
     * returns true.
     */
    BaseFragment callback;

    public CommentListPresenter(CommentAdapter adapter, BaseFragment callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onCommentListLoaded(boolean refresh, boolean hasMore, List<CommentTypeBean> list) {
        // refresh and hasMore are not passed on; only the list goes to the handler.
        IreaderApplication.getInstance().getHandler().post(new CommentListLoadRunnable(this, list));
    }

    /**
     * Runs on the handler thread through CommentListLoadRunnable.
     */
    void loadComments(List<CommentTypeBean> list) {
        // Without the comment section header (type 6) the list is kept for later.
        if(this.adapter.getItemByType(6) == null) {
            this.comments = list;
        } else {
            this.showComments(list);
        }

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onCommentListFailed(int code) {
    }

    @Override
    public void onPublishFailed(int code) {
    }

    public List<CommentTypeBean> getComments() {
        return this.comments;
    }

    /**
     * Converts each CommentTypeBean to an adapter row, appends the rows in one batch, then sets
     * the title row to the all-comments or no-comment text.
     */
    public void showComments(List<CommentTypeBean> list) {
        String title;
        // A null or empty list removes the header row and switches the title to the no-comment
        // text.
        if(list != null && list.size() > 0) {
            List<BookDescTypeBean> items = new ArrayList<>();
            for(CommentTypeBean comment : list) {
                BookDescTypeBean item = new BookDescTypeBean();
                item.data = comment;
                // mType 0, 1 and 2 map to row types 7, 8 and 9.
                switch(comment.mType) {
                    case 0:
                        item.type = 7;
                        break;
                    case 1:
                        item.type = 8;
                        break;
                    case 2:
                        item.type = 9;
                        break;
                    // An unknown mType keeps the type a new BookDescTypeBean starts with, but the
                    // row is still appended.
                    default:
                        break;
                }

                items.add(item);
            }

            this.adapter.addItems(items);
            title = APP.getString(R.string.book_detail_all_comment);
        } else {
            this.adapter.removeItemByType(6);
            title = APP.getString(R.string.book_detail_no_comment);
        }

        // The title row is edited in place and only that row is refreshed; if there is none, a new
        // one is appended at the end.
        BookDescTypeBean titleItem = this.adapter.getItemByType(10);
        if(titleItem != null) {
            titleItem.data = title;
            this.adapter.notifyItemChanged(this.adapter.getPosition(titleItem));
        } else {
            BookDescTypeBean newTitleItem = new BookDescTypeBean();
            newTitleItem.type = 10;
            newTitleItem.data = title;
            this.adapter.addItem(newTitleItem);
        }

    }

    @Override
    public void onCommentPublished(CommentBean comment) {
        IreaderApplication.getInstance().getHandler().post(new CommentInsertRunnable(this, comment));
    }

    @Override
    public void onMoreRepliesLoaded(int code, CommentMoreReplyBean moreReply, List<CommentTypeBean> list) {
    }

    @Override
    public void onReplyPublished(CommentReplyBean reply, int code) {
        IreaderApplication.getInstance().getHandler().post(new CommentReplyInsertRunnable(this, reply));
    }

    @Override
    public void onDeleteSuccess(String id, int code) {
        // The dialog and toast are handled at once; only the row marking goes through the handler.
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_success);
        IreaderApplication.getInstance().getHandler().post(new CommentDeleteMarkRunnable(this, id));
    }

    @Override
    public void onDeleteFailure(String id, int code) {
        // On failure nothing in the list changes.
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_failure);
    }

    /**
     * Each posted runnable checks this before it touches the adapter.
     */
    final boolean isDetached() {
        return this.callback == null || this.callback.isViewDestroyed();
    }
}
