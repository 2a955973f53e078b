/*
 * Lists feedback records under a header view, on top of LoadMoreAdapter's paging. Position 0 holds
 * a blank bean that stands for the header, so records start at index 1. Each record row is
 * inflated at a fixed 63dp height and bound with its content and time. Tapping a row hands the
 * bean stored as the view tag to FeedbackItemClickListener, which opens the detail screen.
 */
package feedback.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import bookstore.adapter.CommonViewHolder;
import bookstore.adapter.LoadMoreAdapter;

public class FeedbackItemAdapter extends LoadMoreAdapter<FeedbackItemBean> {

    @Override
    protected FeedbackItemBean createLoadMoreBean() {
        // The load-more footer is a bean whose status is set to 1.
        return createPlaceholderItem();
    }

    public FeedbackItemAdapter(Activity mActivity) {
        super(mActivity);

        // Fills the header slot at index 0 before any footer is appended.
        items.add(new FeedbackItemBean());
        if (footerBean != null) {
            items.add(footerBean);
        }
    }

    public void setHeaderView(View feedbackHeaderView) {
        // Must be called before the header row is created, because createContentViewHolder sets
        // layout params on this view as given.
        headerView = feedbackHeaderView;
    }

    @Override
    protected CommonViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            RecyclerView.LayoutParams mLayoutParams = new RecyclerView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(mLayoutParams);
            return CommonViewHolder.create(getActivity(), headerView);
        } else {
            View recordView = View.inflate(getActivity(), R.layout.feedback_record_item_layout, null);
            RecyclerView.LayoutParams mLayoutParams = new RecyclerView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            recordView.setLayoutParams(mLayoutParams);
            return CommonViewHolder.create(getActivity(), recordView);
        }
    }

    @Override
    protected void bindItemView(CommonViewHolder holder, int position) {
        switch (getContentViewType(position)) {
            case TYPE_HEADER:
                break;
            case TYPE_ITEM:
                FeedbackItemBean item = items.get(position);
                TextView tvContent = (TextView) holder.itemView.findViewById(R.id.feedback_item_content);
                TextView tvTime = (TextView) holder.itemView.findViewById(R.id.feedback_item_time);
                tvContent.setText(item.content);
                tvTime.setText(item.create_date);
                // FeedbackItemClickListener reads this tag to find the row's record.
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(itemClickListener);
                break;
        }
    }

    protected FeedbackItemBean createPlaceholderItem() {
        FeedbackItemBean placeHolderItem = new FeedbackItemBean();
        placeHolderItem.status = 1;
        return placeHolderItem;
    }

    public void reload() {
        // Clears every record but puts the header placeholder back first, so position 0 is the
        // header again before the loading footer is shown.
        items.clear();
        items.add(new FeedbackItemBean());
        showLoadingFooter();
    }

    @Override
    protected int getContentViewType(int position) {
        // Only position 0 is treated as the header; every other position this method is asked
        // about is a record row.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    private View headerView;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private int itemHeight = Util.dipToPixel(APP.getAppContext(), 63);

    private View.OnClickListener itemClickListener = new FeedbackItemClickListener(this);
}
