/*
 * Applies a loaded page of comments to the adapter and chooses which empty message, if any, to
 * show. With isRefresh the page is appended; otherwise it is passed to setCommentsWithFooter.
 */
package app.comment;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.List;

class CommentListLoadedRunnable implements Runnable {

    final boolean isRefresh;
    final List list;
    final boolean shouldRefreshAdapter;

    final CommentListFragment fragment;
    CommentListLoadedRunnable(CommentListFragment commentlistfragment, boolean isRefresh, List list, boolean shouldRefreshAdapter) {

        this.fragment = commentlistfragment;
        this.isRefresh = isRefresh;
        this.list = list;
        this.shouldRefreshAdapter = shouldRefreshAdapter;

    }

    @Override
    public void run() {
        if (fragment.isViewDestroyed()) {
            return;
        }
        // Sort type 3 is the editor option of the sort bar, so a first load that finds nothing
        // shows the editor-only message.
        if (!isRefresh && fragment.presenter.getSortType() == 3
                && (list == null || list.size() == 0)) {
            fragment.errorContainer.setVisibility(View.VISIBLE);
            fragment.errorImage.setVisibility(View.GONE);
            fragment.errorText.setText(APP.getString(R.string.comment_only_editor_no_content));
        } else {
            fragment.errorContainer.setVisibility(View.GONE);
        }
        // Status 1 matches what ShowLoadingRunnable sets, while ShowErrorRunnable sets 2.
        fragment.adapter.setLoadingStatus(1);
        // A null or empty page leaves the existing rows unchanged.
        if (list != null && list.size() > 0) {
            if (isRefresh) {
                fragment.adapter.appendItems(list);
            } else {
                fragment.adapter.setCommentsWithFooter(list);
            }
        }

        // One item or fewer counts as empty; the editor-only message set above stays.
        if (fragment.adapter.getCount() <= 1 && fragment.presenter.getSortType() != 3) {
            fragment.errorContainer.setVisibility(View.VISIBLE);
            fragment.errorImage.setVisibility(View.GONE);
            fragment.errorText.setText(APP.getString(R.string.book_comment_send_empty));
        }

        // When shouldRefreshAdapter is false, refreshAdapter removes the loading footer.
        if (!shouldRefreshAdapter) {
            fragment.refreshAdapter();
        }

    }
}
