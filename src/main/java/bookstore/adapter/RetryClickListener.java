/*
 * Click handler for the footer's error view: it asks the adapter's LoadMoreListener to retry and
 * switches the holder back to the progress view.
 */
package bookstore.adapter;

import android.view.View;

import com.torbedor.read.R;

class RetryClickListener implements View.OnClickListener {

    final LoadMoreAdapter adapter;

    final CommonViewHolder holder;

    RetryClickListener(LoadMoreAdapter adapter, CommonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so it must be set; footerBean.mLoadStatus
        // is left unchanged here.
        adapter.listener.onRetry();
        holder.findView(R.id.loading_progress).setVisibility(View.VISIBLE);
        holder.findView(R.id.loading_net_error).setVisibility(View.GONE);
    }
}
