/*
 * Base RecyclerView adapter that keeps a footer bean at the end of its item list and uses it to
 * drive paging. The footer's mLoadStatus selects what it shows. At -1 it shows an error view with
 * a retry click. At 0 it shows progress and, once bound, switches to 1 and posts a
 * LoadMoreRunnable that asks the listener for the next page. At 2 it shows nothing. replaceItems,
 * appendItems, showLoadError, setLoadComplete and showLoadingFooter move the footer and set its
 * status. Subclasses supply content view types, holders, binding and the footer bean itself.
 */
package bookstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T extends LoadMoreBean> extends RecyclerView.Adapter {

    // View type of the load-more footer
    private final int footerType = -8;

    protected List<T> items = new ArrayList<>();

    public LoadMoreListener listener;
    protected T footerBean;
    private Activity activity;

    public LoadMoreAdapter(Activity activity) {
        this.activity = activity;
        // Called from the constructor, so a subclass override runs before that subclass's own
        // fields are initialised.
        footerBean = createLoadMoreBean();
    }

    public interface LoadMoreListener {
        void onLoadMore();

        void onRetry();

        void onFooterClick(View view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder is a CommonViewHolder, since both branches of createItemViewHolder return
        // one.
        bindViewHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        switch (viewType){
            // Any view type equal to footerType gets a footer, so subclass content types must
            // differ from -8.
            case footerType:
                // The footer is inflated with the application context and without a parent, so it
                // gets full-width, wrap-content layout params here.
                View footer = createFooterView(APP.getAppContext());
                footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return CommonViewHolder.create(activity,footer);
            default:
                return createContentViewHolder(parent,viewType);
        }
    }

    public View createFooterView(Context context) {
        return View.inflate(context, R.layout.book_detail_list_footer, null);
    }

    public final void bindViewHolder(CommonViewHolder holder, int position){
        int type = getItemViewType(position);
        // The footer bean is read from the list at this position, which getItemViewType only
        // allows for the last item.
        if (type == footerType) {
            T footerView = items.get(position);
            if (footerView.mLoadStatus == -1) {
                holder.findView(R.id.loading_progress).setVisibility(View.GONE);
                holder.findView(R.id.loading_net_error).setVisibility(View.VISIBLE);
                holder.findView(R.id.loading_net_error).setOnClickListener(new RetryClickListener(this,holder));
            } else if (footerView.mLoadStatus == 0) {
                holder.findView(R.id.loading_progress).setVisibility(View.VISIBLE);
                holder.findView(R.id.loading_net_error).setVisibility(View.GONE);
                // Moving to 1 before posting means a second bind of the same footer posts nothing
                // more; the runnable calls onLoadMore only if the status is still 1 when it runs.
                footerView.mLoadStatus = 1;
                if (listener != null)
                    holder.itemView.post(new LoadMoreRunnable(this));
            } else if (footerView.mLoadStatus == 2) {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            bindItemView(holder,position);
        }
    }

    protected abstract void bindItemView(CommonViewHolder holder, int position);

    @Override
    public final int getItemViewType(int position) {
        int type;
        int count = getItemCount();
        // Only the last position can be the footer, and only while the status is not 2. Example:
        // 10 records plus the footer give a count of 11, so position 10 is the footer.
        if (position == count - 1 && footerBean.mLoadStatus != 2) {
            type = footerType;
        } else {
            type = getContentViewType(position);
        }
        return type;
    }

    protected abstract CommonViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    protected abstract int getContentViewType(int position);

    public Activity getActivity() {
        return activity;
    }

    public void replaceItems(List<T> items) {
        // The old range is reported removed before the list is rebuilt with the footer appended
        // last.
        notifyItemRangeRemoved(0, this.items.size());
        this.items.clear();
        this.items.addAll(items);
        this.items.add(footerBean);
        notifyDataSetChanged();
        // This is set after notifying; binding happens later during layout, so the footer is bound
        // with status 0 and asks for the next page once it is shown.
        footerBean.mLoadStatus = 0;
    }

    public void clearItems() {
        // The footer is removed too, so the count becomes 0 and no page is requested until
        // replaceItems runs.
        this.items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        // The footer is counted, so a list holding only the footer is not empty.
        return items == null || items.isEmpty();
    }

    public List<T> getItems() {
        return items;
    }

    public void showLoadError() {
        footerBean.mLoadStatus = -1;
        // The footer is assumed to be the last item.
        notifyItemChanged(items.size() - 1);
    }

    public void appendItems(List<T> list) {
        // A null or empty page, or a status already at 2, ends paging: the footer is removed and
        // the status becomes 2.
        if (list == null || list.isEmpty() || footerBean.mLoadStatus == 2) {
            footerBean.mLoadStatus = 2;
            items.remove(footerBean);
            // After removal, items.size() equals the footer's old position. Example: 10 records
            // plus the footer; removal leaves 10, so position 10 is reported removed.
            notifyItemRemoved(items.size());
        } else {
            items.remove(footerBean);
            items.addAll(list);
            items.add(footerBean);
            // The range starts at the footer's old position. Example: 10 records plus the footer,
            // append 5, giving 16 items; the start is 16 - 1 - 5 = 10 and the count is 5.
            notifyItemRangeInserted(items.size() - 1 - list.size(), list.size());
            footerBean.mLoadStatus = 0;
            // Bound again when shown, so that it asks for the next page.
            notifyItemChanged(items.size() - 1);
        }
    }

    public void setLoadComplete() {
        items.remove(footerBean);
        footerBean.mLoadStatus = 2;
        notifyDataSetChanged();
    }

    public void showLoadingFooter() {
        items.remove(footerBean);
        footerBean.mLoadStatus = 0;
        items.add(footerBean);
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public void detachActivity() {
        // Later calls to getActivity return null.
        activity = null;
    }

    @Override
    public int getItemCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    protected abstract T createLoadMoreBean();
}
