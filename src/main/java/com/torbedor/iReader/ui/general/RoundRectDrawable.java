/*
 * Paints a rounded rectangle over its bounds in one fill colour. When setHasFrame(true) is set, it
 * also strokes an outline just inside the same bounds. Alpha and colour filter go to both paints,
 * so fill and frame change together. The radii are fixed at construction, and the frame keeps the
 * default Paint colour, black, until setFrameColor is called.
 */
package com.torbedor.iReader.ui.general;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filled with one colour, optionally outlined by a frame.
 */
public class RoundRectDrawable extends Drawable {
    /**
     * Corner radii in pixels used by the single-colour constructor.
     */
    private static final float DEFAULT_RADIUS = 5.0f;
    /**
     * Stroke width of the frame in pixels; the frame path is inset by half of it.
     */
    private static final float FRAME_WIDTH = 2.0f;

    private final float radiusX;
    private final float radiusY;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean hasFrame;

    public RoundRectDrawable(float radiusX, float radiusY, int color) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(FRAME_WIDTH);
    }

    public RoundRectDrawable(int color) {
        this(DEFAULT_RADIUS, DEFAULT_RADIUS, color);
    }

    public void setHasFrame(boolean hasFrame) {
        this.hasFrame = hasFrame;
        invalidateSelf();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // rect is reused on every draw, so it is reset from the current bounds first; otherwise
        // the frame inset would build up from draw to draw.
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radiusX, radiusY, fillPaint);
        if (hasFrame) {
            // A stroke straddles its path, so insetting by half the width keeps the frame inside
            // the bounds. Bounds 0..100 give a path at 1..99 and a 2 px stroke covering 0..100.
            float inset = FRAME_WIDTH / 2;
            rect.inset(inset, inset);
            canvas.drawRoundRect(rect, radiusX, radiusY, framePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        framePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        framePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent for any colour, since the rounded corners leave pixels
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
