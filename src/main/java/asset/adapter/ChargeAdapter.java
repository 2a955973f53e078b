package asset.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import asset.model.ChargeRecord;
import bookstore.adapter.CommonViewHolder;
import bookstore.adapter.LoadMoreAdapter;

/**
 * Purchase records of a book; a tap on a row reaches the listener's onFooterClick with the row's
 * ChargeRecord as the view tag.
 */
public class ChargeAdapter extends LoadMoreAdapter<ChargeRecord> {

    public ChargeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected CommonViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        AssetItemView view = new AssetItemView(parent.getContext());
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFooterClick(v);
            }
        });
        return CommonViewHolder.create(parent.getContext(), view);
    }

    @Override
    protected int getContentViewType(int position) {
        return 0;
    }

    @Override
    protected void bindItemView(CommonViewHolder holder, int position) {
        ChargeRecord record = items.get(position);
        AssetItemView view = (AssetItemView) holder.itemView;
        view.setTag(record);
        view.titleView.setText(record.displayName);
        view.subTitleView.setText(record.createTime);
        // priceTexts is null for a record with no coin, coupon or gift.
        view.valueView.setText(record.priceTexts);
    }

    @Override
    protected ChargeRecord createLoadMoreBean() {
        return new ChargeRecord();
    }
}
