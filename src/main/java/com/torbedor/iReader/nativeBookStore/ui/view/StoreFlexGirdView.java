package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Store grid of books of one channel. */
public class StoreFlexGirdView extends LinearLayout {
    String channelId;

    public StoreFlexGirdView(Context context) {
        super(context);
    }

    public StoreFlexGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
