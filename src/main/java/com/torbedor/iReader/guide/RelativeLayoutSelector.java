/*
 * RelativeLayout that shades itself while pressed unless pressing has been turned off.
 * dispatchTouchEvent lets the children handle each event first, then sets pressed on ACTION_DOWN
 * and clears it on ACTION_UP. setPressed stores the state and invalidates. dispatchDraw paints a
 * faint black rectangle over the children only when both pressed and canPress hold.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutSelector extends RelativeLayout {

    private Paint paint;
    private boolean pressed;
    /**
     * When false, the shade is never drawn, even while the view is pressed.
     */
    private boolean canPress = true;

    public RelativeLayoutSelector(Context context) {
        super(context);
        pressed = false;
        initPaint();
    }

    /**
     * Also enables or disables the whole view, not just the shade.
     */
    public void setCanPress(boolean canPress) {
        setEnabled(canPress);
        this.canPress = canPress;
    }

    public RelativeLayoutSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressed = false;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Alpha 20 makes this tint lighter than the linear layout's value of 30.
        if (canPress && pressed) {
            paint.setARGB(20, 0, 0, 0);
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
