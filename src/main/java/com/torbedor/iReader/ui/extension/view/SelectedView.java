/*
 * Draws a book cover into the padded area of the view. A usable bitmap is scaled to fill that
 * area; otherwise a default drawable or flat colour is drawn with the book name wrapped over it.
 * An optional round selected mark then goes on top. The setters only store state and invalidate,
 * so onDraw reads everything afresh on each pass. bounds is filled at the start of onDraw and
 * shared by drawName and drawMark.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * Book cover view: draws the cover bitmap, or the book name on a default cover when there is none,
 * plus an optional selected mark placed by gravity.
 */
public class SelectedView extends View {
    private static final int COVER_COLOR = 0xFF8FA7B8;
    private static final int MARK_COLOR = 0xFFE8554D;

    /**
     * One paint serves the bitmap, the flat cover and the mark, so its colour is set again before
     * each flat fill; bitmap filtering smooths the scaled cover.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Content rectangle inside the padding, recomputed at the top of every onDraw before drawName
     * and drawMark read it.
     */
    private final Rect bounds = new Rect();
    private Bitmap srcBitmap;
    private String defaultName;
    private Drawable defaultCover;
    private int nameTopPadding;
    /**
     * Corner used for the mark when setSelectedGravity is never called.
     */
    private int selectedGravity = Gravity.TOP | Gravity.RIGHT;
    private boolean selectedVisible;

    public SelectedView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
    }

    public SelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Name drawn when there is no cover bitmap; coverResId is the drawable behind it (0 for a plain
     * colour).
     */
    public void setDefaultName(String name, int coverResId) {
        defaultName = name;
        // A resource id of 0 leaves no drawable, so onDraw falls back to the flat COVER_COLOR
        // fill.
        defaultCover = coverResId == 0 ? null : getResources().getDrawable(coverResId);
        invalidate();
    }

    public void setNameTopPadding(int padding) {
        nameTopPadding = padding;
        invalidate();
    }

    public void setSrcBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
        invalidate();
    }

    public void setSelectedGravity(int gravity) {
        selectedGravity = gravity;
        invalidate();
    }

    public void setSelectedVisible(boolean visible) {
        selectedVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // With zero size, or padding that eats the whole view, nothing is drawn, and the
        // width-based sizes in drawName would be zero or negative.
        if (bounds.isEmpty()) {
            return;
        }
        // A recycled bitmap cannot be drawn, so it is treated as missing and the default cover is
        // shown. A null source rect stretches the whole bitmap into bounds without keeping its
        // aspect ratio.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            canvas.drawBitmap(srcBitmap, null, bounds, paint);
        } else {
            if (defaultCover != null) {
                defaultCover.setBounds(bounds);
                defaultCover.draw(canvas);
            } else {
                paint.setColor(COVER_COLOR);
                canvas.drawRect(bounds, paint);
            }
            drawName(canvas);
        }
        if (selectedVisible) {
            drawMark(canvas);
        }
    }

    private void drawName(Canvas canvas) {
        if (TextUtils.isEmpty(defaultName)) {
            return;
        }
        // Padding and text size follow the cover width: a 140 px wide cover gets 14 px side
        // padding, 20 px text and 112 px of line width.
        float pad = bounds.width() / 10f;
        textPaint.setTextSize(bounds.width() / 7f);
        float width = bounds.width() - pad * 2;
        float lineHeight = textPaint.getFontSpacing();
        // y is the baseline of the first line, one font spacing below the top plus nameTopPadding.
        float y = bounds.top + nameTopPadding + lineHeight;
        int start = 0;
        // Drawing stops once a baseline would fall below the cover, so a long name is cut off
        // rather than drawn past the bottom.
        while (start < defaultName.length() && y <= bounds.bottom) {
            // breakText returns how many characters from start fit in the line width, so the name
            // is split by character count, not at word boundaries.
            int count = textPaint.breakText(defaultName, start, defaultName.length(), true, width, null);
            // If not even one character fits, start would never advance, so the loop stops here
            // instead of spinning forever.
            if (count <= 0) {
                break;
            }
            canvas.drawText(defaultName, start, start + count, bounds.left + pad, y, textPaint);
            start += count;
            y += lineHeight;
        }
    }

    private void drawMark(Canvas canvas) {
        // Radius is a tenth of the shorter side, with a half-radius gap from the edges. A 140 by
        // 200 cover gets a 14 px radius centred 21 px in from the chosen edges.
        float radius = Math.min(bounds.width(), bounds.height()) / 10f;
        float margin = radius / 2;
        int horizontal = selectedGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = selectedGravity & Gravity.VERTICAL_GRAVITY_MASK;
        // Only LEFT and CENTER_HORIZONTAL are matched exactly; any other horizontal gravity,
        // including none, puts the mark on the right.
        float cx = horizontal == Gravity.LEFT ? bounds.left + margin + radius
                : horizontal == Gravity.CENTER_HORIZONTAL ? bounds.exactCenterX()
                : bounds.right - margin - radius;
        // Only BOTTOM and CENTER_VERTICAL are matched; any other vertical gravity, including none,
        // puts the mark at the top.
        float cy = vertical == Gravity.BOTTOM ? bounds.bottom - margin - radius
                : vertical == Gravity.CENTER_VERTICAL ? bounds.exactCenterY()
                : bounds.top + margin + radius;
        paint.setColor(MARK_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
