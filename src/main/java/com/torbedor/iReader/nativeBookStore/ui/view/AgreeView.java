package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** The agree (thumb) icon of a comment: state 1 can still agree, state 2 already agreed. */
public class AgreeView extends View {
    int agreeState = 1;
    Bitmap agreeIcon;

    public AgreeView(Context context) {
        this(context, null);
    }

    public AgreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new AgreeIconRunnable(this).run();
    }

    /** Shows the icon for a comment that can (true) or can no longer (false) be agreed with. */
    public void reset(boolean canAgree) {
        agreeState = canAgree ? 1 : 2;
        new AgreeIconRunnable(this).run();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = agreeIcon == null ? 0 : agreeIcon.getWidth() + getPaddingLeft() + getPaddingRight();
        int height = agreeIcon == null ? 0 : agreeIcon.getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (agreeIcon != null && !agreeIcon.isRecycled()) {
            canvas.drawBitmap(agreeIcon, (getWidth() - agreeIcon.getWidth()) / 2f,
                    (getHeight() - agreeIcon.getHeight()) / 2f, null);
        }
    }
}
