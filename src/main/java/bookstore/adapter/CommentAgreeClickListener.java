/*
 * Agrees with one comment in a comment row. The bound holder's count and icon change at once, then
 * the adapter's listener sends the agree.
 */
package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.read.R;

/**
 * Agrees with a comment once: the count and icon change at once, then the agree is sent.
 */
class CommentAgreeClickListener implements View.OnClickListener {
    private final CommentListAdapter adapter;
    private final CommentBean comment;
    private final CommentListAdapter.CommentViewHolder holder;

    CommentAgreeClickListener(CommentListAdapter adapter, CommentBean comment,
                              CommentListAdapter.CommentViewHolder holder) {
        this.adapter = adapter;
        this.comment = comment;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Comments already agreed with, or marked by the server as not agreeable, ignore the tap.
        if (!comment.mIsCanAgree) {
            return;
        }
        // The flag is cleared before anything else, so a quick second tap returns at the check
        // above. The count is only raised once.
        comment.mIsCanAgree = false;
        comment.mAgree++;
        // The view changes before any reply; the request's reply is not read, so the raised count
        // stays as shown.
        holder.agreeView.reset(false);
        holder.agreeView.setClickable(false);
        holder.zan.setText(String.valueOf(comment.mAgree));
        holder.zan.setTextColor(APP.getResources().getColor(R.color.md_text_color));
        adapter.listener.agree(comment.mId);
    }
}
