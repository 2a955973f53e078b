/*
 * Runnable posted after a successful delete: it finds the adapter row holding the comment or reply
 * with the given id, flags it as deleted and refreshes only that row.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.text.TextUtils;

import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

class CommentDeleteMarkRunnable implements Runnable {
    final CommentListPresenter presenter;
    final String id;

    CommentDeleteMarkRunnable(CommentListPresenter presenter, String id) {
        this.presenter = presenter;
        this.id = id;
    }

    @Override
    public void run() {
        // Does nothing if the presenter's fragment is gone or the id is null or empty.
        if(!this.presenter.isDetached() && !TextUtils.isEmpty(this.id)) {
            try {
                for(int i = 0; i < this.presenter.adapter.getItemCount(); ++i) {
                    BookDescTypeBean item = (BookDescTypeBean)this.presenter.adapter.getData().get(i);
                    // Only comment rows (type 7) and reply rows (type 8) are checked.
                    if(item.type == 7 || item.type == 8) {
                        CommentTypeBean data = (CommentTypeBean)item.data;
                        // mType 0 rows are matched on their comment bean's id and mType 1 rows on
                        // their reply bean's id; the first match ends the scan, so any later row
                        // with the same id stays unmarked.
                        if(data.mType == 0 && this.id.equals(data.mCommentBean.mId)) {
                            data.mCommentBean.mIsBookDetailDeleted = true;
                            this.presenter.adapter.notifyItemChanged(i);
                            return;
                        }

                        if(data.mType == 1 && this.id.equals(data.mCommentReplyBean.id)) {
                            data.mCommentReplyBean.mIsBookDetailDeleted = true;
                            this.presenter.adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
