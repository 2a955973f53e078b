package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs with a line under the current one; a click on a tab selects it. */
public class HLineSwitchAnimation extends LinearLayout {

    /** A tab was chosen by the user. */
    public interface ListenerSwitchTab {
        void onSwitchTab(int index);
    }

    private final Paint linePaint = new Paint();
    private int lineHeight;
    private int currentTab;
    private ListenerSwitchTab listener;

    public HLineSwitchAnimation(Context context) {
        this(context, null);
    }

    public HLineSwitchAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        lineHeight = dp(1);
    }

    /** Height of the line under the current tab, in dp. */
    public void setLineHeight(int heightDp) {
        lineHeight = dp(heightDp);
        invalidate();
    }

    /** Shows one tab per title, in the given text colour; the line has the same colour. */
    public void setTabs(String[] tabs, int color) {
        removeAllViews();
        linePaint.setColor(color);
        int pad = dp(10);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs[i]);
            tab.setTextColor(color);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.setOnClickListener(v -> {
                setCurrentTab(index);
                if (listener != null) {
                    listener.onSwitchTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        currentTab = 0;
        invalidate();
    }

    public void setListenerSwitchTab(ListenerSwitchTab listener) {
        this.listener = listener;
    }

    /** Moves the line under the tab at index. */
    public void setCurrentTab(int index) {
        if (index >= 0 && index < getChildCount()) {
            currentTab = index;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentTab < getChildCount()) {
            TextView tab = (TextView) getChildAt(currentTab);
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
