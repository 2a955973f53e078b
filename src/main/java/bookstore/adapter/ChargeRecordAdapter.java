/*
 * Backs a pinned-section list of charge records. setItems regroups the incoming records by
 * category and inserts a generated header bean of type 1 before each group. getView then inflates
 * and fills either a record row (type 0) or a header row from the resulting flat list. Header rows
 * are the pinned type, so the list keeps the current category header at the top while scrolling.
 * Each row's holder is stored in the view's tag when the view is inflated and read back when the
 * view is recycled.
 */
package bookstore.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;
import layout.LayoutInflaterHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChargeRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

    /**
     * Starts empty, so getCount returns 0 before setItems is called.
     */
    private List<ChargeItemBean> items = new ArrayList<>();

    private Context context;

    public ChargeRecordAdapter(Context context){
        this.context = context;
    }

    /**
     * chargeItems must not be null, since the grouping loop iterates over it; the previous list is
     * replaced, not merged.
     */
    public void setItems(List<ChargeItemBean> chargeItems){
        items = groupByCategory(chargeItems);
        notifyDataSetChanged();
    }

    // Groups items by category and puts a header item before each group
    private List<ChargeItemBean> groupByCategory(List<ChargeItemBean> chargeItems){
        // LinkedHashMap keeps categories in the order they first appear, and each group keeps
        // input order. Example: records A1, B2, A3 (by category) become [header A, A1, A3, header
        // B, B2].
        Map<String,List<ChargeItemBean>> map = new LinkedHashMap<>();
        for(ChargeItemBean item : chargeItems){
            List<ChargeItemBean> itemList = map.get(item.getCategory());
            if (itemList != null){
                itemList.add(item);
            } else {
                itemList = new ArrayList<>();
                itemList.add(item);
                map.put(item.getCategory(),itemList);
            }
        }
        // Capacity is the record count plus 10 for headers; the list grows past that if there are
        // more categories.
        List<ChargeItemBean> _items = new ArrayList<>(chargeItems.size() + 10);
        for(String category : map.keySet()){
            ChargeItemBean bean = new ChargeItemBean();
            // Type 1 marks the bean as a header: getItemViewType returns it, and
            // isItemViewTypePinned then pins that row.
            bean.setType(1);
            bean.setCategory(category);
            List<ChargeItemBean> itemList = map.get(category);
            // The header goes in at index 0 of the group's own list, which is then copied into the
            // flat result.
            itemList.add(0,bean);
            _items.addAll(itemList);
        }
        return _items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ChargeItemBean getChargeItem(int position){
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getChargeItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, 0 for records and 1 for headers; getItemViewType has to stay within 0
        // and 1 for ListView recycling.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeItemBean chargeItem = items.get(position);
        // Only a fresh view is inflated; a recycled convertView comes from the same view type, so
        // its tag already holds the matching holder.
        if (convertView == null) {
            switch (chargeItem.getType()) {
                case 0:
                    convertView = LayoutInflaterHelper.getInflater().inflate(R.layout.charge_record_item_layout,parent,false);
                    RecordHolder recordHolder = new RecordHolder(convertView);
                    convertView.setTag(recordHolder);
                    break;
                case 1:
                    convertView = LayoutInflaterHelper.getInflater().inflate(R.layout.charge_record_item_date_layout,parent,false);
                    DateHolder dateHolder = new DateHolder(convertView);
                    convertView.setTag(dateHolder);
                    break;
            }
        }
        switch (chargeItem.getType()){
            case 0:
                RecordHolder recordHolder = (RecordHolder)convertView.getTag();
                recordHolder.dateView.setText(chargeItem.getDate());
                // A type name of 36 gets the charge label; any other value gets the generic other
                // label.
                if (chargeItem.getTypeName() == 36){
                    recordHolder.nameView.setText(APP.getString(R.string.charge_recoder));
                } else {
                    recordHolder.nameView.setText(APP.getString(R.string.setting_title_group_other));
                }
                recordHolder.valueView.setText(chargeItem.getFontText());
                break;
            case 1:
                DateHolder dateHolder = (DateHolder)convertView.getTag();
                // Header rows show the category string as their text.
                dateHolder.dateView.setText(chargeItem.getCategory());
                break;
        }
        return convertView;
    }


    private class RecordHolder {
        private TextView nameView;
        private TextView dateView;
        private CustomFontTextView valueView;

        public RecordHolder(View convertView){
            nameView = (TextView)convertView.findViewById(R.id.tv_charge_name);
            dateView = (TextView)convertView.findViewById(R.id.tv_charge_date);
            valueView = (CustomFontTextView)convertView.findViewById(R.id.tv_charge_value);
            // The amount is right-aligned and given the two sizes 23 and 21, once per inflated row
            // rather than on every bind.
            valueView.setTextGravity(Gravity.RIGHT);
            valueView.setFontSize(23, 21);
        }
    }

    private class DateHolder{
        private TextView dateView;

        public DateHolder(View convertView) {
            dateView = (TextView)convertView.findViewById(R.id.tv_label_recoder_date);
        }
    }
}
