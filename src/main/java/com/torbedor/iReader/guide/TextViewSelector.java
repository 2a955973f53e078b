/*
 * TextView that darkens its text while pressed. Touch dispatch lets the base class handle each
 * event, then sets pressed on ACTION_DOWN and clears it on ACTION_UP. setPressed puts a
 * colour-matrix filter on the text paint or removes it, then invalidates so the next draw uses the
 * change.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewSelector extends TextView {

    private ColorMatrixColorFilter pressedFilter;

    public TextViewSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
    }

    public TextViewSelector(Context context) {
        super(context);
        initFilter();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Because the filter sits on the view's text paint, it affects every glyph this view
        // draws.
        if (pressed)
            getPaint().setColorFilter(pressedFilter);
        else
            getPaint().setColorFilter(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initFilter() {
        ColorMatrix colorMatrix = new ColorMatrix();
        // A row-major 4x5 colour matrix: red, green and blue are each multiplied by 0.8 and raised
        // by 0.7, and alpha is kept, so a red of 200 becomes 160.7.
        colorMatrix.set(new float[]{0.8F, 0.0F, 0.0F, 0.0F, 0.7F, 0.0F, 0.8F, 0.0F, 0.0F, 0.7F, 0.0F, 0.0F, 0.8F, 0.0F, 0.7F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
        pressedFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = super.dispatchTouchEvent(event);
        // Only DOWN and UP change the pressed state; any other action leaves it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setPressed(true);
                break;
            }
            case MotionEvent.ACTION_UP: {
                setPressed(false);
                break;
            }
        }
        return result;
    }
}
