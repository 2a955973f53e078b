/*
 * Draws one horizontal line across the bottom of a LinearLayout after its children are drawn, so
 * the line sits on top of them. The three setters change the line's visibility, thickness and
 * right inset, and each setter repaints only when the value really changes.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout with a thin divider line along its bottom, optionally inset on the right. */
public class BottomLineLinearLayout extends LinearLayout {
    private final Paint linePaint = new Paint();
    private boolean lineEnable = true;
    private int linePaddingRight;

    public BottomLineLinearLayout(Context context) {
        this(context, null);
    }

    public BottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0x1A000000);
        // Default thickness is half the screen density, but at least one pixel: density 3 gives
        // 1.5 px and density 1 gives 1 px.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density / 2));
        setWillNotDraw(false);
    }

    public void setLineEnable(boolean enable) {
        if (lineEnable != enable) {
            lineEnable = enable;
            invalidate();
        }
    }

    /** Thickness of the line in pixels; 0 hides it. */
    public void setLineHeight(int height) {
        linePaint.setStrokeWidth(height);
        setLineEnable(height > 0);
    }

        public void setLinePaddingRight(int padding) {
        if (linePaddingRight != padding) {
            linePaddingRight = padding;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineEnable) {
            // The stroke is centred on y, so raising it by half its width keeps the whole line
            // inside the view. The line runs from the left padding to the width minus
            // linePaddingRight.
            float y = getHeight() - linePaint.getStrokeWidth() / 2;
            canvas.drawLine(getPaddingLeft(), y, getWidth() - linePaddingRight, y, linePaint);
        }
    }
}
