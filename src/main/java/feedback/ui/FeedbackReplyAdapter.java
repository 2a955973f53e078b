/*
 * Shows a feedback conversation as a chat-like list, where each FeedbackReplyTypeBean's type picks
 * a left or right text bubble, a left or right image, or a time stamp. showLoadingFooter empties
 * the list down to the footer bean, and setReplies later swaps in the loaded replies. Image rows
 * look in the bitmap cache first; on a miss they start a request whose ReplyImageListener fills
 * the view. Tapping an image opens the zoom screen through ZoomImageClickListener. Each bound row
 * also gets a FIRST, NORMAL or LAST position tag, which VerticalSpacingDecoration reads to space
 * the rows.
 */
package feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.read.R;

import bookstore.adapter.CommonViewHolder;
import bookstore.adapter.LoadMoreAdapter;
import util.BitmapUtils;

import java.util.List;

public class FeedbackReplyAdapter extends LoadMoreAdapter<FeedbackReplyTypeBean> {
    /**
     * Position tags stored under store_home_page_position. PhotoPickAdapter and the spacing
     * decorations use the same values.
     */
    public static final int FIRST = 0;
    public static final int NORMAL = 1;
    public static final int LAST = 2;

    public FeedbackReplyAdapter(Activity mActivity) {
        super(mActivity);
        // Both sizes are used for the cache lookup and for the network request of every image row.
        imageWidth = APP.getResources().getDimensionPixelOffset(R.dimen.feedback_info_image_width);
        imageHeight = APP.getResources().getDimensionPixelOffset(R.dimen.feedback_info_image_height);
        imageClickListener = new ZoomImageClickListener(this);

        // The list starts out holding only the footer bean.
        items.add(footerBean);
    }

    @Override
    protected FeedbackReplyTypeBean createLoadMoreBean() {
        return createPlaceholderBean();
    }

    /**
     * Drops every reply and leaves only the loading footer, which asks for the replies again.
     */
    @Override
    public void showLoadingFooter() {
        items.clear();
        ((FeedbackReplyTypeBean) footerBean).type = 0;
        // The footer's type is reset to 0, which maps to the left-text view type, and its status
        // is reset to 0 before it becomes the only item.
        footerBean.mLoadStatus = 0;
        items.add(footerBean);
        notifyDataSetChanged();
    }

    public void setReplies(List<FeedbackReplyTypeBean> replies) {
        ((FeedbackReplyTypeBean) footerBean).mLoadStatus = 2;
        // Replaces every item, the footer included, with the given replies; the footer's status
        // was just set to 2.
        items.clear();
        items.addAll(replies);
        notifyDataSetChanged();
    }

    @Override
    protected CommonViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.LayoutParams mLayoutParams = new RecyclerView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Falls back to the application context when no activity is attached.
        Context mContext = getActivity() == null ? APP.getAppContext() : getActivity();

        View mView = null;
        TextView contentView;
        switch (viewType) {
            case TYPE_LEFT_TEXT:
                mView = View.inflate(mContext, R.layout.feedback_info_left_item_layout, null);
                contentView = (TextView) mView.findViewById(R.id.feedback_user_item_content);
                // Lets links inside the HTML span content respond to taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case TYPE_RIGHT_TEXT:
                mView = View.inflate(mContext, R.layout.feedback_info_right_item_layout, null);
                contentView = (TextView) mView.findViewById(R.id.feedback_reply_item_content);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case TYPE_LEFT_IMAGE:
                mView = View.inflate(mContext, R.layout.feedback_info_left_image_layout, null);
                break;
            case TYPE_RIGHT_IMAGE:
                mView = View.inflate(mContext, R.layout.feedback_info_right_image_layout, null);
                break;
            case TYPE_TIME:
                mView = View.inflate(mContext, R.layout.feedback_info_time_layout, null);
                break;
            // Unknown view types get the left text layout.
            default:
                mView = View.inflate(mContext, R.layout.feedback_info_left_item_layout, null);
                break;
        }
        // Every row spans the parent's width and wraps its content height.
        mView.setLayoutParams(mLayoutParams);

        CommonViewHolder holder = CommonViewHolder.create(getActivity(), mView);
        return holder;
    }


    @Override
    protected void bindItemView(CommonViewHolder holder, int position) {
        FeedbackReplyTypeBean item = items.get(position);
        switch (getContentViewType(position)) {
            case TYPE_LEFT_TEXT:
                TextView contentView = (TextView) holder.itemView.findViewById(R.id.feedback_user_item_content);
                contentView.setText(item.getHtmlSpanContent());

                SlideAccountView leftAccountView = (SlideAccountView) holder.itemView.findViewById(R.id.feedback_user_avatar);
                // Left rows show the avatar view, which is refreshed on each bind.
                leftAccountView.invalidateHeadPic();
                break;
            case TYPE_RIGHT_TEXT:
                TextView replyTextView = (TextView) holder.itemView.findViewById(R.id.feedback_reply_item_content);
                replyTextView.setText(item.getHtmlSpanContent());
                break;
            case TYPE_LEFT_IMAGE:
                ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.feedback_user_photo_iv);

                SlideAccountView imageUserView = (SlideAccountView) holder.itemView.findViewById(R.id.feedback_user_avatar);
                imageUserView.invalidateHeadPic();

                // The cache key is derived from the photo URL; ZoomImageClickListener derives the
                // same key from the same URL.
                String pathHashCode = FileDownloadConfig.getDownloadFullIconPathHashCode(item.photoUrl);
                Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(pathHashCode, imageWidth, imageHeight);
                // This tag must be set before any request, on every bind. ReplyImageListener
                // compares it with the response URL and drops results meant for an earlier row.
                imageView.setTag(R.id.store_volley_image_tag, item.photoUrl);
                // On a cache miss the row shows the default cover until the request answers.
                if (BitmapUtils.isNullOrRecycled(bitmap)) {
                    imageView.setImageResource(R.drawable.store_item_book_default_cover);
                    // The listener holds this ImageView, so a late response is checked against the
                    // view's current tag, not against this bind's item.
                    VolleyLoader.getInstance().get(item.photoUrl, pathHashCode,
                            new ReplyImageListener(FeedbackReplyAdapter.this, imageView), imageWidth, imageHeight);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
                // The plain tag holds the URL for ZoomImageClickListener and is separate from the
                // keyed volley tag above.
                imageView.setTag(item.photoUrl);
                imageView.setOnClickListener(imageClickListener);
                break;
            case TYPE_RIGHT_IMAGE:
                ImageView replyImageView = (ImageView) holder.itemView.findViewById(R.id.feedback_ireader_photo_iv);

                // Right image rows follow the same cache-then-request path as left ones, but have
                // no avatar.
                String pathHashCode_1 = FileDownloadConfig.getDownloadFullIconPathHashCode(item.photoUrl);
                Bitmap bitmap_1 = VolleyLoader.getInstance().getCachedBitmap(pathHashCode_1, imageWidth, imageHeight);

                // Same stale-response guard as the left image, checked by ReplyImageListener.
                replyImageView.setTag(R.id.store_volley_image_tag, item.photoUrl);
                if (BitmapUtils.isNullOrRecycled(bitmap_1)) {
                    replyImageView.setImageResource(R.drawable.store_item_book_default_cover);
                    VolleyLoader.getInstance().get(item.photoUrl, pathHashCode_1,
                            new ReplyImageListener(FeedbackReplyAdapter.this, replyImageView), imageWidth, imageHeight);
                } else {
                    replyImageView.setImageBitmap(bitmap_1);
                }

                replyImageView.setTag(item.photoUrl);
                replyImageView.setOnClickListener(imageClickListener);
                break;
            case TYPE_TIME:
                TextView tv_time = (TextView) holder.itemView.findViewById(R.id.feedback_reply_time_tv);
                // Time rows show only the bean's createTime.
                tv_time.setText(item.createTime);
                break;
            default:
                break;
        }
        // The position-0 check comes before the LAST check, so a one-row list is tagged FIRST.
        // With three rows the tags are FIRST, NORMAL, LAST.
        if (position == 0) {
            holder.itemView.setTag(R.id.store_home_page_position, FIRST);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setTag(R.id.store_home_page_position, LAST);
        } else {
            holder.itemView.setTag(R.id.store_home_page_position, NORMAL);
        }
    }

    @Override
    protected int getContentViewType(int position) {
        // Bean types 0 to 4 map one to one onto the view types; any other value falls back to left
        // text.
        int type = items.get(position).type;
        switch (type) {
            case 0:
                return TYPE_LEFT_TEXT;
            case 1:
                return TYPE_RIGHT_TEXT;
            case 2:
                return TYPE_LEFT_IMAGE;
            case 3:
                return TYPE_RIGHT_IMAGE;
            case 4:
                return TYPE_TIME;
        }
        return TYPE_LEFT_TEXT;
    }

    protected FeedbackReplyTypeBean createPlaceholderBean() {
        FeedbackReplyTypeBean placeholder = new FeedbackReplyTypeBean();
        // Type 0 gives the placeholder the left-text view type.
        placeholder.type = 0;
        return placeholder;
    }

    /**
     * A bare holder with no added state.
     */
    protected static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public ReplyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static final int TYPE_LEFT_TEXT = 0;
    private static final int TYPE_RIGHT_TEXT = 1;
    private static final int TYPE_LEFT_IMAGE = 2;
    private static final int TYPE_RIGHT_IMAGE = 3;
    private static final int TYPE_TIME = 4;

    /**
     * Built in the constructor and shared by every image row.
     */
    private View.OnClickListener imageClickListener;
    private int imageWidth;
    private int imageHeight;

    public void refreshData() {
        // Only delegates to the inherited detachActivity; no items are touched here.
        detachActivity();
    }
}
