/*
 * Builds a setting row in code: a hidden icon, a title that takes the spare width, and a switch. A
 * tap anywhere on the row flips the switch. Every switch change, whatever caused it, reaches the
 * same callback, which forwards it to the listener's doClick.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.SwitchCheckListener;
import com.torbedor.iReader.ui.extension.view.ZYSwitch;

/**
 * Setting row with an optional icon, a title and an on/off switch. Changes, by the user or by
 * setChecked, go to the SwitchCheckListener set at that moment.
 */
public class Line_SwitchButton extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final ZYSwitch switchView;
    private SwitchCheckListener listener;

    public Line_SwitchButton(Context context) {
        this(context, null);
    }

    public Line_SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Twelve density-independent pixels in device pixels, truncated by the cast; at density
        // 2.0 this is 24 px, used for the row edges and the gap after the icon.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        // Hidden and taking no space until setIcon makes it visible.
        iconView.setVisibility(GONE);
        iconView.setPadding(0, 0, pad, 0);
        addView(iconView);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 lets the title fill what the icon and switch leave, which keeps
        // the switch at the right end.
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        switchView = new ZYSwitch(context);
        switchView.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) {
                // The row itself, not the inner switch, is passed as the view.
                listener.doClick(this, checked);
            }
        });
        addView(switchView);
        // A row tap changes the switch, so it reaches the listener through the change callback
        // above.
        setOnClickListener(v -> switchView.toggle());
    }

    public void setListenerCheck(SwitchCheckListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
