/*
 * Shows the download entries of a purchase record as AssetItemView rows on top of LoadMoreAdapter,
 * with a single content view type. Each bound row carries its AssetBook as the view tag, and a tap
 * on a row is passed to the listener's onFooterClick with that view.
 */
package asset.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import asset.model.AssetBook;
import bookstore.adapter.CommonViewHolder;
import bookstore.adapter.LoadMoreAdapter;

/**
 * Download entries of a purchase record; a tap on a row reaches the listener's onFooterClick with the
 * row's AssetBook as the view tag.
 */
public class DownloadAdapter extends LoadMoreAdapter<AssetBook> {

    public DownloadAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected CommonViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        AssetItemView view = new AssetItemView(parent.getContext());
        // The listener is set once per created view, and the tag set in bindItemView tells which
        // entry was tapped after the row is recycled.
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
        AssetBook book = items.get(position);
        AssetItemView view = (AssetItemView) holder.itemView;
        view.setTag(book);
        view.titleView.setText(book.name);
        // The subtitle is cleared on every bind, so a recycled row shows no stale text.
        view.subTitleView.setText("");
        view.valueView.setText(book.price);
    }

    @Override
    protected AssetBook createLoadMoreBean() {
        return new AssetBook();
    }
}
