/*
 * Forwards a delete tap on a reply row to the adapter's CommentActionListener, passing the reply
 * id and the row position captured when the row was bound; the list is not changed here.
 */
package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;

class CommentReplyDeleteListener implements View.OnClickListener {
  private final CommentListAdapter adapter;
  private final int position;
  private final CommentReplyBean reply;

  CommentReplyDeleteListener(CommentListAdapter adapter, CommentReplyBean reply, int position) {
    this.adapter = adapter;
    this.reply = reply;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    adapter.listener.deleteReply(reply.id, position);
  }
}
