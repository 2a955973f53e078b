/*
 * LinearLayout that shades itself while pressed. dispatchTouchEvent lets the children handle each
 * event first, then sets pressed on ACTION_DOWN and clears it on ACTION_UP. setPressed stores the
 * state and invalidates, and dispatchDraw paints a faint black rectangle over everything once the
 * layout is pressed.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutSelector extends LinearLayout {

    private Paint paint;
    private boolean pressed;

    public LinearLayoutSelector(Context context) {
        super(context);
        pressed = false;
        initPaint();
    }

    public LinearLayoutSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressed = false;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the shade above the children rather than beneath them.
        super.dispatchDraw(canvas);
        if (pressed) {
            // Alpha 30 of 255 gives a light black tint.
            paint.setARGB(30, 0, 0, 0);
            canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), paint);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        invalidate();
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
