/*
 * Handles a tap on a reply row. After the deleted and login checks, it finds the comment row the
 * reply sits under and opens the reply window through the adapter's listener, so the new reply
 * lands under that comment.
 */
package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.read.R;

import login.LoginChecker;

/**
 * Opens the reply window for a reply row, after the login check. The new reply goes under the
 * comment row above it.
 */
class ReplyRowClickListener implements View.OnClickListener {
    private final CommentListAdapter adapter;
    private final CommentReplyBean reply;
    private final int position;

    ReplyRowClickListener(CommentListAdapter adapter, CommentReplyBean reply, int position) {
        this.adapter = adapter;
        this.reply = reply;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (reply.isDeleted() || !LoginChecker.checkLogin(APP.getCurrActivity())) {
            return;
        }
        int commentPosition = position;
        // Moves up until a row holding a comment, stopping at 0. Example: comment at 3 and reply
        // at 6 checks rows 6, 5 and 4 and stops on 3. With no comment row above, position 0 is
        // used.
        while (commentPosition > 0 && adapter.items.get(commentPosition).mCommentBean == null) {
            commentPosition--;
        }
        // Passes the reply's parent comment and its own id. The reply bean is also passed, so its
        // nickname can fill the new reply's replied name when the server leaves it out.
        adapter.listener.showReplyDialog(
                String.format(APP.getString(R.string.comment_reply_window_title), reply.nickName),
                reply.parentCommentId, reply.id, reply, commentPosition);
    }
}
