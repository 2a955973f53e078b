/*
 * Draws a colour swatch view: onDraw fills the whole view with the fill colour, then optionally
 * strokes a one-pixel outline, then stretches the cover drawable over it while setCover(true) is
 * in effect. Setters change paint or state and invalidate, so the next draw picks them up.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A colour swatch: filled with its colour, optionally outlined, and covered by a border drawable
 * while it is the chosen one.
 */
public class GalleryDrawableItem extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable coverDrawable;
    private final boolean drawRect;
    private boolean cover;

    public GalleryDrawableItem(Context context, int color, int coverDrawableRes, boolean drawRect) {
        super(context);
        fillPaint.setColor(color);
        rectPaint.setStyle(Paint.Style.STROKE);
        // One pixel wide, independent of density.
        rectPaint.setStrokeWidth(1);
        this.drawRect = drawRect;
        coverDrawable = context.getResources().getDrawable(coverDrawableRes);
    }

    /** Shows or hides the chosen mark. */
    public void setCover(boolean cover) {
        this.cover = cover;
        // Also flips the view's selected state, so selector-based drawables and accessibility see
        // the same choice.
        setSelected(cover);
        invalidate();
    }

    /** Colour of the outline. */
    public void setRectColor(int color) {
        rectPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, fillPaint);
        if (drawRect) {
            // Ending at w - 1 and h - 1 keeps the right and bottom edges of the outline inside the
            // view.
            canvas.drawRect(0, 0, w - 1, h - 1, rectPaint);
        }
        // A null cover drawable simply means no chosen mark is painted.
        if (cover && coverDrawable != null) {
            coverDrawable.setBounds(0, 0, w, h);
            coverDrawable.draw(canvas);
        }
    }
}
