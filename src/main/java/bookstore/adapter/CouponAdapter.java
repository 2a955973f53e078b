/*
 * Backs a RecyclerView of coupons whose views are built in code. addData, setNoMoreData and
 * showLoadMoreFailed set footerState and redraw the whole list. getItemCount, getItemViewType and
 * onBindViewHolder read that state to decide whether a footer row exists after the coupons and
 * what it says. Taps on coupon rows go to an optional listener.
 */
package bookstore.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon list: one row per coupon (name, value, expiry) and a footer that shows "loading" while
 * more pages may come, a network error after a failed page, and nothing before the first page
 * (a failed first page shows the page's error view instead) or once all are loaded.
 */
public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: coupon rows, then at most one footer at the end.
     */
    private static final int TYPE_COUPON = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Footer states; FOOTER_NONE means there is no footer row at all.
     */
    private static final int FOOTER_LOADING = 0;
    private static final int FOOTER_FAILED = 1;
    private static final int FOOTER_NONE = 2;

    private final Activity activity;
    private final List<CouponBean> coupons = new ArrayList<>();
    /**
     * Starts with no footer, so nothing shows below an empty list before the first page.
     */
    private int footerState = FOOTER_NONE;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(CouponBean coupon);
    }

    public CouponAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Every page added switches the footer to loading, even a null or empty one. The caller must
     * call setNoMoreData after the last page to drop the footer.
     */
    public void addData(List<CouponBean> data) {
        if (data != null) {
            coupons.addAll(data);
        }
        footerState = FOOTER_LOADING;
        notifyDataSetChanged();
    }

    public void setNoMoreData() {
        footerState = FOOTER_NONE;
        notifyDataSetChanged();
    }

    public void showLoadMoreFailed() {
        footerState = FOOTER_FAILED;
        notifyDataSetChanged();
    }

    /** The coupons plus the footer while it shows. */
    @Override
    public int getItemCount() {
        // Example: 10 coupons while loading or failed gives 11 positions; after setNoMoreData it
        // gives 10.
        return coupons.size() + (footerState == FOOTER_NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the last coupon is the footer, which only exists when footerState is
        // not FOOTER_NONE.
        return position < coupons.size() ? TYPE_COUPON : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One 15dp padding, in pixels, for both footer and coupon rows.
        int pad = Util.dipToPixel(activity, 15);
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(activity);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(footer);
        }
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CouponHolder holder = new CouponHolder(row);
        holder.name = new TextView(activity);
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holder.value = new TextView(activity);
        holder.expire = new TextView(activity);
        row.addView(holder.name);
        row.addView(holder.value);
        row.addView(holder.expire);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            TextView footer = (TextView) holder.itemView;
            // Only FOOTER_FAILED shows the error text. Any other state that has a footer shows the
            // progress text.
            footer.setText(footerState == FOOTER_FAILED ? APP.getString(R.string.tip_net_error) : APP.getString(R.string.progressing));
            return;
        }
        final CouponBean coupon = coupons.get(position);
        CouponHolder h = (CouponHolder) holder;
        h.name.setText(coupon.name);
        h.value.setText("+" + coupon.value);
        // With no expiry time the line is left blank rather than showing the label alone.
        h.expire.setText(TextUtils.isEmpty(coupon.expireTime) ? "" : APP.getString(R.string.voucher_expired_time) + " " + coupon.expireTime);
        // Only status 0 is drawn fully opaque; any other status is dimmed to half.
        h.itemView.setAlpha(coupon.status == 0 ? 1f : 0.5f);
        // The listener is read at tap time, so one set after binding is still used.
        h.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(coupon);
            }
        });
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView value;
        TextView expire;

        CouponHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
