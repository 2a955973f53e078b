/*
 * Builds one centred text view per share target for the picker, taking the label from the target's
 * enum position.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.List;

/**
 * Items of the share picker: one label per share target.
 */
public class UIShareAdapter extends BaseAdapter {
    /** The label of each ShareEnum, in its order. */
    private static final int[] LABELS = {R.string.share_system, R.string.share_weixin, R.string.share_weixin_friend, R.string.share_sina};
    private final List<ShareType> mTypes;
    private final Context mContext;

    public UIShareAdapter(List<ShareType> types, Context context) {
        mTypes = types;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows an empty picker.
        return mTypes == null ? 0 : mTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; padding and gravity are set again
        // each time.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = Util.dipToPixel(mContext, 8);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        // The index is the enum's ordinal, so LABELS has to follow ShareEnum's declaration order:
        // WEIXIN_FRIEND, ordinal 2, shows share_weixin_friend.
        view.setText(LABELS[mTypes.get(position).getEnum().ordinal()]);
        return view;
    }
}
