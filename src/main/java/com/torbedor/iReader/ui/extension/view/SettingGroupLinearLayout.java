/*
 * Stacks setting rows vertically under a title TextView that the constructor creates and inserts
 * as the first child. setGroupTitle sets the title text from a string resource.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical group of setting rows under a small group title.
 */
public class SettingGroupLinearLayout extends LinearLayout {
    private final TextView titleView;

    public SettingGroupLinearLayout(Context context) {
        this(context, null);
    }

    public SettingGroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12 dp converted to pixels and used as the title's padding, with half of it below the
        // title.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setPadding(pad, pad, pad, pad / 2);
        // Index 0 puts the title first; children from layout XML are added after construction, so
        // they follow it.
        addView(titleView, 0);
    }

    public void setGroupTitle(int resId) {
        titleView.setText(resId);
    }
}
