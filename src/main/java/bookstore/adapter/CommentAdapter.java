/*
 * Adapter for the comment section. It holds a flat list of typed rows that callers change through
 * the add and remove methods or getData. The RecyclerView view type is each row's own type number.
 * Every view type gets the same padded TextView, and onBindViewHolder picks the row's text from
 * what its data holds.
 */
package bookstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the book detail's comment section: 6 section header, 7 comment, 8 reply, 9 "more
 * replies", 10 title text. Each row is a text line built in code.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.RowHolder> {

    private final Context context;
    /**
     * Row order here is display order; positions given to the notify calls are indexes into this
     * list.
     */
    private final List<BookDescTypeBean> data = new ArrayList<>();
    /**
     * May be null; then tapping a title row does nothing.
     */
    private View.OnClickListener titleClickListener;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /** Called when the title row (type 10: all comments / no comment) is tapped. */
    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleClickListener = listener;
    }

    /** The live rows; changes made through it need the matching notify call. */
    public List<BookDescTypeBean> getData() {
        return data;
    }

    /**
     * Returns the first row of that type, or null when there is none.
     */
    public BookDescTypeBean getItemByType(int type) {
        for (BookDescTypeBean item : data) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    public void removeItemByType(int type) {
        // Walks backward so removing a row does not shift the rows still to be checked. Each
        // notifyItemRemoved then gets that row's current index.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).type == type) {
                data.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void addItems(List<BookDescTypeBean> items) {
        // The size is taken before adding, so the inserted range starts at the first new row.
        // Example: 4 rows plus 3 new ones is a range starting at 4 of length 3.
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(BookDescTypeBean item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public int getPosition(BookDescTypeBean item) {
        return data.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type number doubles as the view type, so only the type values listed above
        // reach onCreateViewHolder.
        return data.get(position).type;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 16dp on the sides and half of that above and below, converted to pixels for this screen.
        int padding = Util.dipToPixel(context, 16);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        BookDescTypeBean item = data.get(position);
        TextView view = (TextView) holder.itemView;
        Object value = item.data;
        // Set on every bind because holders are reused. Without the reset, a reused title holder
        // would keep its click listener on other rows.
        view.setOnClickListener(item.type == 10 ? titleClickListener : null);
        // Checks run in order: comment, reply, hot header (mType 3), all header (mType 4), type 9,
        // plain string, then the fallback. A CommentTypeBean holding a comment never reaches the
        // later branches.
        if (value instanceof CommentTypeBean && ((CommentTypeBean) value).mCommentBean != null) {
            CommentBean comment = ((CommentTypeBean) value).mCommentBean;
            // The format string takes the nick and the text and is read as HTML. A deleted comment
            // shows the deleted text in place of its content.
            view.setText(Html.fromHtml(String.format(APP.getString(R.string.comment_reply_name), comment.mUserNick,
                    comment.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : comment.mContent)));
        } else if (value instanceof CommentTypeBean && ((CommentTypeBean) value).mCommentReplyBean != null) {
            CommentReplyBean reply = ((CommentTypeBean) value).mCommentReplyBean;
            view.setText(Html.fromHtml(String.format(APP.getString(R.string.comment_reply_name), reply.nickName,
                    reply.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : reply.content)));
        } else if (value instanceof CommentTypeBean && ((CommentTypeBean) value).mType == 3) {
            view.setText(APP.getString(R.string.book_detail_hot_comment));
        } else if (value instanceof CommentTypeBean && ((CommentTypeBean) value).mType == 4) {
            view.setText(APP.getString(R.string.comment_detail_all_title));
        } else if (item.type == 9) {
            view.setText(APP.getString(R.string.comment_show_more_reply));
        } else if (value instanceof String) {
            view.setText((String) value);
        } else {
            // Any other row is blank, except a type 6 header, which gets the comments section
            // title.
            view.setText(item.type == 6 ? APP.getString(R.string.book_detail_comments) : "");
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(TextView view) {
            super(view);
        }
    }
}
