/*
 * Runs when a load starts: it hides the error view and sets the adapter's loading status to 1, the
 * same value CommentListLoadedRunnable sets.
 */
package app.comment;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final CommentListFragment fragment;
    ShowLoadingRunnable(CommentListFragment commentlistfragment) {
        fragment = commentlistfragment;
    }

    @Override
    public void run() {
        if (!fragment.isViewDestroyed()) {
            fragment.errorContainer.setVisibility(View.GONE);
            fragment.adapter.setLoadingStatus(1);
        }
    }
}
