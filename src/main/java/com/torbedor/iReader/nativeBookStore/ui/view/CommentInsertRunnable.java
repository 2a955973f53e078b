/*
 * Runnable posted after a comment is published: it inserts the new comment into the book detail
 * adapter just after the last comment-area row. When the list has no comment rows, it first
 * creates the section header and sets the title. It runs on the main handler and first checks that
 * the presenter is still attached. Finally, it passes the comment to the callback fragment if that
 * fragment is a BundleKeys.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.read.R;

import app.comment.BundleKeys;

class CommentInsertRunnable implements Runnable {
    final CommentListPresenter presenter;
    final CommentBean comment;

    CommentInsertRunnable(CommentListPresenter presenter, CommentBean comment) {
        this.presenter = presenter;
        this.comment = comment;
    }

    @Override
    public void run() {
        // A destroyed fragment view or a null comment leaves the list untouched.
        if(this.presenter.isDetached()) {
            return;
        }

        if(this.comment == null) {
            return;
        }

        int commentCount = 0;
        for(int i = 0; i < this.presenter.adapter.getItemCount(); ++i) {
            if(((BookDescTypeBean)this.presenter.adapter.getData().get(i)).type == 7) {
                ++commentCount;
            }
        }

        // With more than five type-7 rows already shown, the new comment is not added; with
        // exactly five it still is, giving six.
        if(commentCount > 5) {
            return;
        }

        // Insert right after the last item of the comment section.
        int position = this.presenter.adapter.getItemCount() - 1;
        // Walks back from the end; in a list of 4 rows whose last comment-area row sits at index
        // 1, the position becomes 2.
        while(true) {
            if(position < 0) {
                position = -1;
                break;
            }

            BookDescTypeBean item = (BookDescTypeBean)this.presenter.adapter.getData().get(position);
            // Types 5 to 9 count as the comment area, so the insertion point follows whichever of
            // them comes last.
            if(item.type == 7 || item.type == 8 || item.type == 9 || item.type == 6 || item.type == 5) {
                ++position;
                break;
            }

            --position;
        }

        // With no comment-area row at all, the walk ends at -1 and nothing is inserted.
        if(position < 0) {
            return;
        }

        // The first comment gets a type-6 header, inserted at the found position, and the position
        // moves down one so the comment goes below it.
        if(commentCount == 0 && this.presenter.adapter.getItemByType(6) == null) {
            BookDescTypeBean headerItem = new BookDescTypeBean();
            headerItem.type = 6;
            this.presenter.adapter.getData().add(position, headerItem);
            this.presenter.adapter.notifyItemInserted(position);
            ++position;
            // An existing title row is updated in place; a new one is inserted at the position
            // without advancing it, so the comment inserted next lands above the title.
            BookDescTypeBean titleItem = this.presenter.adapter.getItemByType(10);
            if(titleItem != null) {
                titleItem.data = APP.getString(R.string.book_detail_all_comment);
                this.presenter.adapter.notifyItemChanged(this.presenter.adapter.getPosition(titleItem));
            } else {
                BookDescTypeBean newTitleItem = new BookDescTypeBean();
                newTitleItem.type = 10;
                newTitleItem.data = APP.getString(R.string.book_detail_all_comment);
                this.presenter.adapter.getData().add(position, newTitleItem);
                this.presenter.adapter.notifyItemInserted(position);
            }
        }

        BookDescTypeBean commentItem = new BookDescTypeBean();
        commentItem.type = 7;
        commentItem.data = CommentTypeBean.create(this.comment);
        this.presenter.adapter.getData().add(position, commentItem);
        this.presenter.adapter.notifyItemInserted(position);
        // The fragment is told about the comment only when it implements BundleKeys.
        if(this.presenter.callback instanceof BundleKeys) {
            ((BundleKeys)this.presenter.callback).addComment(this.comment);
        }

    }
}
