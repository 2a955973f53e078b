/*
 * Backs a pinned-section list of vouchers from a list the caller supplies already ordered, with
 * type 1 entries as date headers and type 0 entries as vouchers. getView inflates the matching
 * layout when no view is recycled, stores the holder in the view's tag, then fills it. Voucher
 * rows get their dates, a plus-signed value, a title chosen by gift type and a look chosen by use
 * status; header rows show their available date. Header rows are pinned, so the current date
 * header stays at the top while scrolling.
 */
package bookstore.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.VoucherItemBean;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;
import layout.LayoutInflaterHelper;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

    /**
     * Starts empty, so getCount returns 0 before setVouchers is called.
     */
    private List<VoucherItemBean> vouchers = new ArrayList<>();

    /**
     * Used to fetch the status colours during binding.
     */
    private Context context;

    private Typeface typeface;

    public VoucherAdapter(Context context){
        this.context = context;
        // The typeface is loaded once per adapter from the app's assets and given to each value
        // view that has none.
        typeface = Typeface.createFromAsset(context.getAssets(),"CherryDin.OTF");
    }

    /**
     * The caller's list is kept by reference and not regrouped, so it must already hold its header
     * entries; a null list would make getCount fail.
     */
    public void setVouchers(List<VoucherItemBean> vouchers){
        this.vouchers  = vouchers;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row, so callers that need the bean keep their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 and 1 only; getItemViewType has to stay below this count for ListView recycling.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type decides both the layout and whether the row is pinned.
        return vouchers.get(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherItemBean voucherItemBean = vouchers.get(position);
        // A recycled convertView has the same view type, so its tag already holds the matching
        // holder.
        if (convertView == null){
            switch (voucherItemBean.getType()){
                case 0:
                    convertView = LayoutInflaterHelper.getInflater().inflate(R.layout.voucher_list_item_layout,parent,false);
                    VoucherHolder holder = new VoucherHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = LayoutInflaterHelper.getInflater().inflate(R.layout.voucher_record_item_date_layout,parent,false);
                    VoucherDateHolder voucherDateHolder = new VoucherDateHolder(convertView);
                    convertView.setTag(voucherDateHolder);
                    break;
            }
        }

        switch (voucherItemBean.getType()){
            case 0:
                VoucherHolder voucherHolder = (VoucherHolder)convertView.getTag();
                // The localized labels are prefixed to the raw date strings as they come from the
                // bean.
                voucherHolder.availableDateView.setText(APP.getString(R.string.voucher_get_time) + voucherItemBean.getAvailableDate());
                voucherHolder.unavailableDateView.setText(APP.getString(R.string.voucher_expired_time)+voucherItemBean.getExpirationTime());
                // The value is shown with a leading plus, so 50 becomes +50.
                voucherHolder.valueView.setText("+"+String.valueOf(voucherItemBean.getValue()));

                // Each listed gift type picks its own title string, except that 4 and 57 share one
                // and 78 uses the ad gift label; unlisted types fall back to the other label.
                switch (voucherItemBean.getGiftType()){
                    case 1:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_1));
                        break;
                    case 41:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_41));
                        break;
                    case 79:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_79));
                        break;
                    case 4:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_4));
                        break;
                    case 78:
                        voucherHolder.titleView.setText(APP.getString(R.string.ad_gift));
                        break;
                    case 8:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_8));
                        break;
                    case 10:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_10));
                        break;
                    case 33:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_33));
                        break;
                    case 38:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_38));
                        break;
                    case 53:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_53));
                        break;
                    case 57:
                        voucherHolder.titleView.setText(APP.getString(R.string.voucher_type_4));
                        break;
                    default:
                        voucherHolder.titleView.setText(APP.getString(R.string.setting_other));
                        break;
                }
                // Statuses 1 and 3 use the available background and colours, and 2 and 4 use the
                // expired ones. Any other status sets nothing, so a recycled row keeps its
                // previous text and look.
                switch (voucherItemBean.getUseStatus()){
                    case 1:
                        voucherHolder.statusView.setText(APP.getString(R.string.voucher_status_1));
                        voucherHolder.statusView.setTextColor(context.getResources().getColor(R.color.md_text_color));
                        voucherHolder.contentView.setBackgroundResource(R.drawable.bg_item_vouncher_available);
                        voucherHolder.valueView.setTextColor(context.getResources().getColor(R.color.voucher_status_able));
                        break;
                    case 2:
                        voucherHolder.statusView.setText(APP.getString(R.string.voucher_status_2));
                        voucherHolder.statusView.setTextColor(context.getResources().getColor(R.color.voucher_status_disable));
                        voucherHolder.contentView.setBackgroundResource(R.drawable.bg_item_vouncher_expired);
                        voucherHolder.valueView.setTextColor(context.getResources().getColor(R.color.voucher_status_disable));
                        break;
                    case 3:
                        voucherHolder.statusView.setText(APP.getString(R.string.voucher_status_3));
                        voucherHolder.statusView.setTextColor(context.getResources().getColor(R.color.md_text_color));
                        voucherHolder.contentView.setBackgroundResource(R.drawable.bg_item_vouncher_available);
                        voucherHolder.valueView.setTextColor(context.getResources().getColor(R.color.voucher_status_able));
                        break;
                    case 4:
                        voucherHolder.statusView.setText(APP.getString(R.string.voucher_status_4));
                        voucherHolder.statusView.setTextColor(context.getResources().getColor(R.color.voucher_status_disable));
                        voucherHolder.contentView.setBackgroundResource(R.drawable.bg_item_vouncher_expired);
                        voucherHolder.valueView.setTextColor(context.getResources().getColor(R.color.voucher_status_disable));
                        break;
                }
                break;
            case 1:
                VoucherDateHolder holder = (VoucherDateHolder)convertView.getTag();
                // Header rows reuse the available date field as their label.
                holder.dateView.setText(voucherItemBean.getAvailableDate());
                break;
        }
        return convertView;
    }

    /**
     * Holds the views of one voucher row; as an inner class it reads the adapter's typeface.
     */
    private class VoucherHolder{
        private TextView availableDateView,unavailableDateView,titleView,valueView,statusView;

        private View contentView;

        public VoucherHolder(View convertView){
            contentView = convertView.findViewById(R.id.content);
            availableDateView = (TextView)convertView.findViewById(R.id.tv_voucher_available_date);
            unavailableDateView = (TextView)convertView.findViewById(R.id.tv_task_unavailable_date);
            titleView = (TextView)convertView.findViewById(R.id.tv_voucher_title);
            valueView = (TextView)convertView.findViewById(R.id.vouncher_value);
            statusView = (TextView)convertView.findViewById(R.id.vouncher_to_use);
            // The typeface is applied only when the value view reports none, and only once per
            // inflated row.
            if (valueView.getTypeface() == null)
                valueView.setTypeface(typeface);
        }
    }

    private class VoucherDateHolder{
        private TextView dateView;

        public VoucherDateHolder(View convertView) {
            dateView = (TextView)convertView.findViewById(R.id.tv_voucher_record_date);
        }
    }
}
