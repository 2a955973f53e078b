/*
 * Draws a book cover as a Drawable: the cover bitmap stretched to the bounds when it is usable,
 * otherwise a flat cover with the book name wrapped on it. An optional round check mark sits in
 * the top right corner; BookImageView pushes in its visibility, checked state and animated scale
 * and alpha, and every setter invalidates so the host redraws. Alpha and color filter go to the
 * shared paint, and the name text copies that filter, so a pressed tint darkens the name as well.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Cover of one book on the shelf: the cover bitmap, or the book name on a plain cover when there
 * is none, plus the edit-mode check mark in the top right corner.
 */
public class BookCheckBox extends Drawable {
    private static final int COVER_COLOR = 0xFF8FA7B8;
    private static final int CHECK_COLOR = 0xFFE8554D;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap cover;
    private final String name;
    private boolean checkVisible;
    private boolean checked;
    private float checkScale = 1f;
    private int checkAlpha = 255;

    public BookCheckBox(Bitmap cover, String name) {
        this.cover = cover;
        // A null name becomes empty, so drawName writes no lines.
        this.name = name == null ? "" : name;
        textPaint.setColor(Color.WHITE);
    }

    public void setCheckedState(boolean checked) {
        this.checked = checked;
        invalidateSelf();
    }

    public boolean isChecked() {
        return checked;
    }

    void setCheckVisible(boolean visible) {
        checkVisible = visible;
        invalidateSelf();
    }

    void setCheckAnimation(float scale, int alpha) {
        checkScale = scale;
        checkAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        // A recycled bitmap cannot be drawn, so it also falls back to the plain cover.
        if (cover != null && !cover.isRecycled()) {
            // A null source rect stretches the whole bitmap to the bounds without keeping its
            // aspect ratio.
            canvas.drawBitmap(cover, null, b, paint);
        } else {
            paint.setColor(COVER_COLOR);
            canvas.drawRect(b, paint);
            drawName(canvas, b);
        }
        if (checkVisible) {
            drawCheck(canvas, b);
        }
    }

    private void drawName(Canvas canvas, Rect b) {
        // Padding and text size follow the width: at 90 px wide, pad is 9, the text size is about
        // 12.9 and lines are 72 px wide.
        float pad = b.width() / 10f;
        textPaint.setTextSize(b.width() / 7f);
        textPaint.setColorFilter(paint.getColorFilter());
        float width = b.width() - pad * 2;
        String rest = name;
        float y = b.top + pad + textPaint.getTextSize();
        while (!rest.isEmpty() && y < b.bottom - pad) {
            // breakText returns how many characters fit the width; zero means not even one fits,
            // and breaking then stops the loop from running forever.
            int n = textPaint.breakText(rest, true, width, null);
            if (n <= 0) {
                break;
            }
            String line = rest.substring(0, n);
            rest = rest.substring(n);
            // When text is left and the next baseline (1.3 text sizes further down) would reach
            // the bottom padding, the rest is joined to this line and cut with an ellipsis, making
            // it the last line.
            if (!rest.isEmpty() && y + textPaint.getTextSize() * 1.3f >= b.bottom - pad) {
                line = TextUtils.ellipsize(line + rest, new TextPaint(textPaint), width,
                        TextUtils.TruncateAt.END).toString();
                rest = "";
            }
            canvas.drawText(line, b.left + pad, y, textPaint);
            y += textPaint.getTextSize() * 1.3f;
        }
    }

    private void drawCheck(Canvas canvas, Rect b) {
        // The radius is a ninth of the width times the animated scale, so a scale of zero draws
        // nothing.
        float r = b.width() / 9f * checkScale;
        if (r <= 0) {
            return;
        }
        // The centre sits one unscaled radius plus 4 px in from the top and right edges: at 90 px
        // wide, 14 px in.
        float cx = b.right - b.width() / 9f - 4;
        float cy = b.top + b.width() / 9f + 4;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setAlpha(checkAlpha);
        if (checked) {
            // setColor also replaces the alpha, so the animated alpha is set again after each
            // color change.
            p.setColor(CHECK_COLOR);
            p.setAlpha(checkAlpha);
            canvas.drawCircle(cx, cy, r, p);
            p.setColor(Color.WHITE);
            p.setAlpha(checkAlpha);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(r / 4f);
            Path tick = new Path();
            tick.moveTo(cx - r * 0.5f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.4f);
            tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
            canvas.drawPath(tick, p);
        } else {
            p.setColor(0x66000000);
            // Fades the translucent fill together with the mark: checkAlpha 255 gives 0x66 (102),
            // 128 gives 51.
            p.setAlpha(checkAlpha * 0x66 / 255);
            canvas.drawCircle(cx, cy, r, p);
            p.setColor(Color.WHITE);
            p.setAlpha(checkAlpha);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(r / 6f);
            canvas.drawOval(new RectF(cx - r, cy - r, cx + r, cy + r), p);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the shared cover size of BookImageView.
        return BookImageView.COVER_WIDTH;
    }

    @Override
    public int getIntrinsicHeight() {
        return BookImageView.COVER_HEIGHT;
    }
}
