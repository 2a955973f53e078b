/*
 * Handles a tap on a topic reply row. Once LoginChecker passes for the current activity, it asks
 * the adapter's CommentActionListener to open a reply dialog titled with the replier's nickname,
 * passing the reply's parentCommentId, its id, the bean and 0, then records a BEvent.gaEvent.
 */
package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.read.R;

import login.LoginChecker;

class CommentReplyClickListener implements View.OnClickListener {
  private final CommentListAdapter adapter;
  private final CommentReplyBean reply;

  CommentReplyClickListener(CommentListAdapter adapter, CommentReplyBean reply) {
    this.adapter = adapter;
    this.reply = reply;
  }

  @Override
  public void onClick(View v) {
    if (LoginChecker.checkLogin(APP.getCurrActivity())) {
      adapter.listener.showReplyDialog(
          String.format(
              APP.getString(R.string.comment_reply_window_title), reply.nickName),
          reply.parentCommentId, reply.id, reply, 0);
      BEvent.gaEvent("mycomment", "mycomment_click", null, null);
    }
  }
}
