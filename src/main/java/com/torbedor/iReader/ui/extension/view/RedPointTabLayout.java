/*
 * Draws red dots over chosen tabs after the normal tab drawing. showRedPoint records a flag per
 * tab index and asks for a redraw, and dispatchDraw then walks the tab strip and paints a small
 * circle near the top-right corner of each flagged tab.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * TabLayout that can mark a tab with a red dot at its top-right corner.
 */
public class RedPointTabLayout extends TabLayout {
    /**
     * Indexes never set read as false, so tabs start without a dot; flags are keyed by position,
     * not by tab view.
     */
    private final SparseBooleanArray redPoints = new SparseBooleanArray();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedPointTabLayout(Context context) {
        this(context, null);
    }

    public RedPointTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
    }

    public void showRedPoint(int index, boolean show) {
        redPoints.put(index, show);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // The first child is taken as the strip holding one view per tab, and its child positions
        // are matched against the redPoints keys.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        float radius = 3 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (redPoints.get(i)) {
                View tab = strip.getChildAt(i);
                // Tab coordinates are relative to the strip, so the strip's offset is added. At
                // density 2 the radius is 6 px, and the centre sits 18 px in from the tab's right
                // and top edges.
                float x = strip.getLeft() + tab.getRight() - radius * 3;
                float y = strip.getTop() + tab.getTop() + radius * 3;
                canvas.drawCircle(x, y, radius, dotPaint);
            }
        }
    }
}
