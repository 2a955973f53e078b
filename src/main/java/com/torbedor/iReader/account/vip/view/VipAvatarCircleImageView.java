/*
 * Draws the round avatar from CircleImageView and, after setVip(true), strokes a ring over it
 * whose width is two density-independent pixels.
 */
package com.torbedor.iReader.account.vip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.extension.view.CircleImageView;

/** Round avatar; a VIP user's avatar gets a gold ring. */
public class VipAvatarCircleImageView extends CircleImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean vip;

    public VipAvatarCircleImageView(Context context) {
        this(context, null);
    }

    public VipAvatarCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFE8B13A);
        // Two dp in pixels, e.g. on a density 3.0 screen the stroke is 6 px wide.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setVip(boolean vip) {
        // An unchanged flag skips invalidate, so repeated calls cause no redraw.
        if (this.vip != vip) {
            this.vip = vip;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vip) {
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the ring inside the view; e.g. a 100x80 px view with a 6 px stroke gives radius 40 -
            // 3 = 37.
            float half = ringPaint.getStrokeWidth() / 2;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    Math.min(getWidth(), getHeight()) / 2f - half, ringPaint);
        }
    }
}
