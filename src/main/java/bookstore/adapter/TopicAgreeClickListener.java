/*
 * Handles an agree tap on a topic row. It reads the comment from the agree view's tag at tap time,
 * updates the holder's count and icon at once, and asks the adapter's listener to send the agree.
 */
package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.read.R;

/**
 * Agrees with the comment of a topic row; the comment is the agree view's tag, as rows are reused.
 */
class TopicAgreeClickListener implements View.OnClickListener {
    private final CommentListAdapter adapter;
    private final CommentListAdapter.CommentTopicViewHolder holder;

    TopicAgreeClickListener(CommentListAdapter adapter, CommentListAdapter.CommentTopicViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The tag is read when tapped, not kept in a field, so a reused holder acts on the comment
        // it shows now.
        Object tag = holder.agreeView.getTag();
        // Returns when the tag is not a comment or the comment can no longer be agreed with.
        if (!(tag instanceof CommentBean) || !((CommentBean) tag).mIsCanAgree) {
            return;
        }
        CommentBean comment = (CommentBean) tag;
        // Cleared before the count changes, so repeated taps add one only once.
        comment.mIsCanAgree = false;
        comment.mAgree++;
        holder.agreeView.reset(false);
        holder.agreeView.setClickable(false);
        holder.zan.setText(String.valueOf(comment.mAgree));
        holder.zan.setTextColor(APP.getResources().getColor(R.color.md_text_color));
        // The reply to the request is not read, so the shown count stays raised.
        adapter.listener.agree(comment.mId);
    }
}
