/*
 * Draws a red circle over the image's top-right corner after the image itself. setRedDotDisplay
 * and hideRedDot only record state and invalidate; onDraw sizes the dot by whether the count is
 * positive and writes the count inside it.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon with a red dot in its top-right corner, holding a count when one is given.
 */
public class DotImageView extends ImageView {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dotShown;
    private int count;

    public DotImageView(Context context) {
        this(context, null);
    }

    public DotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the 9sp text follow the user's font-size setting.
        textPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows the dot; a count above 0 is written in it (99+ above 99), 0 gives a plain dot. */
    public void setRedDotDisplay(int count) {
        // Any count of 0 or less yields the small plain dot.
        this.count = count;
        dotShown = true;
        invalidate();
    }

    public void hideRedDot() {
        dotShown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!dotShown) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // A count needs the larger 7dp circle; a plain dot uses 4dp.
        float radius = (count > 0 ? 7 : 4) * density;
        // Places the circle so it touches the top and right edges of the view.
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, dotPaint);
        if (count > 0) {
            // Counts above 99 are capped in the label, so 150 shows as 99+.
            String text = count > 99 ? "99+" : String.valueOf(count);
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // to centre the text vertically on cy.
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
