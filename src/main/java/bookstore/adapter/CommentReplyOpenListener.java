/*
 * Handles a tap on a comment row's reply action. It checks the comment is not deleted and the user
 * is logged in, then asks the adapter's listener to open the reply window.
 */
package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.read.R;

import login.LoginChecker;

/**
 * Opens the reply window for a comment, after the login check; the reply goes under the comment's
 * row.
 */
class CommentReplyOpenListener implements View.OnClickListener {
    private final CommentListAdapter adapter;
    private final CommentBean comment;
    private final int position;

    CommentReplyOpenListener(CommentListAdapter adapter, CommentBean comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // checkLogin is passed the current activity; when it returns false, no window opens.
        if (comment.isDeleted() || !LoginChecker.checkLogin(APP.getCurrActivity())) {
            return;
        }
        // The comment id is passed as both parent and reply id and no reply bean is passed. The
        // reply is therefore addressed to the comment itself and goes under its own row at
        // position.
        adapter.listener.showReplyDialog(
                String.format(APP.getString(R.string.comment_reply_window_title), comment.mUserNick),
                comment.mId, comment.mId, null, position);
    }
}
