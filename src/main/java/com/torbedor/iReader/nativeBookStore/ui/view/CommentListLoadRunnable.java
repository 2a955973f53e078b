/*
 * Hands a loaded comment list to its presenter on the application handler's thread.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import java.util.List;

class CommentListLoadRunnable implements Runnable {
    final CommentListPresenter presenter;
    final List list;

    CommentListLoadRunnable(CommentListPresenter presenter, List list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public void run() {
        // The list is dropped if the fragment's view was destroyed in the meantime.
        if(!this.presenter.isDetached()) {
            this.presenter.loadComments(this.list);
        }

    }
}
