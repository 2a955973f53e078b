/*
 * Builds, in code, one horizontal setting row: an icon, a column with title and summary, a value
 * text and a right icon. The icons and the summary start hidden and appear only when set. Clicks
 * on the right icon go to clickRightImg, clicks anywhere else on the row go to clickAreaInfo, and
 * both receive this row. A Bundle of extras stays with the row for callers to store data.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSlideText;

/**
 * Setting row: optional icon, a title with its current value or a summary under it, and an
 * optional right icon. Clicks go to a ListenerSlideText.
 */
public class Line_SlideText extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView summaryView;
    private final TextView valueView;
    private final ImageView rightIconView;
    private final Bundle extras = new Bundle();
    /**
     * Clicks do nothing until a listener is set.
     */
    private ListenerSlideText listener;

    public Line_SlideText(Context context) {
        this(context, null);
    }

    public Line_SlideText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 12 dp padding is used around the row and as the icon's gap; at density 3 it is 36
        // px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        iconView.setPadding(0, 0, pad, 0);
        addView(iconView);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(titleView);
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        summaryView.setVisibility(GONE);
        texts.addView(summaryView);
        // The text column has weight 1, so it takes the free width and pushes the value and the
        // right icon to the right end.
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(valueView);
        rightIconView = new ImageView(context);
        rightIconView.setVisibility(GONE);
        rightIconView.setPadding(pad / 2, 0, 0, 0);
        // The right icon has its own click listener, so a tap on it goes only to clickRightImg and
        // not to clickAreaInfo.
        rightIconView.setOnClickListener(v -> {
            if (listener != null) {
                listener.clickRightImg(this);
            }
        });
        addView(rightIconView);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.clickAreaInfo(this);
            }
        });
    }

    public void setListenerSlideText(ListenerSlideText listener) {
        this.listener = listener;
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void setRightIcon(int resId) {
        rightIconView.setImageResource(resId);
        rightIconView.setVisibility(VISIBLE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** Title on the left, value on the right. */
    public void setTitleAndValue(String title, String value) {
        titleView.setText(title);
        // The value view is always shown; an empty value just leaves blank space.
        valueView.setText(value);
    }

    /** Title with the summary in a smaller line under it; an empty summary is hidden. */
    public void setTitleAndSummary(String title, String summary) {
        titleView.setText(title);
        summaryView.setText(summary);
        // Visibility follows each call, so a later empty summary hides the line again.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public TextView getValueTextView() {
        return valueView;
    }

    /** Data kept with the row, e.g. the setting a menu for it changes. */
    public Bundle getExtras() {
        // The same Bundle is returned each time, so values put in it stay with the row.
        return extras;
    }
}
