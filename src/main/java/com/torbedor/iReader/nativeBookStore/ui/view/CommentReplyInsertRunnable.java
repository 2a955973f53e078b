/*
 * Runnable posted after a reply is published: it finds comment rows whose id equals the reply's
 * parent id and inserts a reply row directly below each one.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.text.TextUtils;

import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

class CommentReplyInsertRunnable implements Runnable {
    final CommentListPresenter presenter;
    final CommentReplyBean reply;

    CommentReplyInsertRunnable(CommentListPresenter presenter, CommentReplyBean reply) {
        this.presenter = presenter;
        this.reply = reply;
    }

    @Override
    public void run() {
        if(this.presenter.isDetached()) {
            return;
        }

        // A null reply, or one with no parent id, is ignored.
        if(this.reply != null && !TextUtils.isEmpty(this.reply.parentCommentId)) {
            try {
                for(int i = 0; i < this.presenter.adapter.getItemCount(); ++i) {
                    BookDescTypeBean item = (BookDescTypeBean)this.presenter.adapter.getData().get(i);
                    if(item.type == 7) {
                        CommentBean parent = ((CommentTypeBean)item.data).mCommentBean;
                        // The loop does not stop at a match; the new type-8 row is the next one
                        // visited and is skipped, so each matching comment gets its own reply row.
                        if(this.reply.parentCommentId.equals(parent.mId)) {
                            BookDescTypeBean replyItem = new BookDescTypeBean();
                            replyItem.type = 8;
                            replyItem.data = CommentTypeBean.create(this.reply);
                            // The position is looked up again rather than taken from i; for a
                            // parent at 4 the reply goes in at 5, and later rows shift down one.
                            int position = this.presenter.adapter.getPosition(item) + 1;
                            this.presenter.adapter.getData().add(position, replyItem);
                            this.presenter.adapter.notifyItemInserted(position);
                        }
                    }
                }
            } catch (Exception e) {
                // A failed cast or null bean is printed and ends the loop; replies already
                // inserted stay.
                e.printStackTrace();
            }
        }

    }
}
