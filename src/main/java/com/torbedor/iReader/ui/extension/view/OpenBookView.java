package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import bookdata.ReadRecord;

/**
 * Full-screen overlay that zooms a book cover from its shelf cell to the whole screen when a book
 * is opened, and back into the cell when the reader closes.
 */
public class OpenBookView extends View {
    private static final long DURATION = 300L;

    private Drawable cover;
    private final Rect cellRect = new Rect();
    private Point firstPoint;

    public OpenBookView(Context context) {
        super(context);
    }

    public OpenBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Top-left corner of the cell the book returns to when it closes. */
    public void setFirstPoint(Point point) {
        firstPoint = point;
    }

    /**
     * Shows the cover at (x, y) in its own size and zooms it to fill this view. openStyle is the
     * book's opening style; all styles use the zoom.
     */
    public void startOpenAnimation(Animation.AnimationListener listener, Drawable coverDrawable, int x, int y, int openStyle) {
        cover = coverDrawable;
        int w = cover != null && cover.getIntrinsicWidth() > 0 ? cover.getIntrinsicWidth() : getWidth() / 4;
        int h = cover != null && cover.getIntrinsicHeight() > 0 ? cover.getIntrinsicHeight() : getHeight() / 4;
        cellRect.set(x, y, x + w, y + h);
        setVisibility(View.VISIBLE);
        Animation animation = zoom(cellRect, true);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    /** True while a cover from the last opening is kept. */
    public boolean hasCloseAnimation() {
        return cover != null;
    }

    /**
     * Zooms the kept cover back into the first point's cell, moved down by offset (the shelf's
     * pull offset). record is the last opening; without a first point the original cell is used.
     */
    public void startCloseAnimation(Animation.AnimationListener listener, ReadRecord record, int offset) {
        Rect target = new Rect(cellRect);
        if (firstPoint != null) {
            target.offsetTo(firstPoint.x, firstPoint.y);
        }
        target.offset(0, offset);
        setVisibility(View.VISIBLE);
        Animation animation = zoom(target, false);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    /** Drops the kept cover. */
    public void clearCache() {
        cover = null;
        invalidate();
    }

    /** Stops any animation and hides the view. */
    public void reset() {
        clearAnimation();
        setVisibility(View.GONE);
    }

    /** A scale between the cell and the whole view, pivoted so the cell maps onto the view. */
    private Animation zoom(Rect cell, boolean open) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        float sx = Math.min(cell.width() / (float) width, 0.99f);
        float sy = Math.min(cell.height() / (float) height, 0.99f);
        float px = cell.left / (1 - sx);
        float py = cell.top / (1 - sy);
        ScaleAnimation animation = open
                ? new ScaleAnimation(sx, 1f, sy, 1f, Animation.ABSOLUTE, px, Animation.ABSOLUTE, py)
                : new ScaleAnimation(1f, sx, 1f, sy, Animation.ABSOLUTE, px, Animation.ABSOLUTE, py);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            cover.setBounds(0, 0, getWidth(), getHeight());
            cover.draw(canvas);
        }
    }
}
