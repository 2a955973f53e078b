/*
 * Handles every touch itself and returns true for all of them. Each event goes first to a
 * ScaleGestureDetector, whose pinch sets the view's scaleX and scaleY. A first finger down resets
 * isZooming and records the touch point, a second finger sets isZooming, and the lift posts a
 * ZoomClickRunnable with a copy of the event.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** Image that two fingers zoom (1x to 3x); a tap that did not zoom or move is a click. */
public class ZoomImageView extends ImageView {
    boolean isZooming;
    float downX;
    float downY;
    OnClickListener clickListener;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is multiplied by the gesture factor and clamped to 1..3; at 2.5, a
                // factor of 1.5 gives 3.75, which is kept at 3.
                scale = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isZooming = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isZooming = true;
                break;
            case MotionEvent.ACTION_UP:
                // A copy is posted because the framework may recycle the original event once
                // dispatch returns.
                post(new ZoomClickRunnable(this, MotionEvent.obtain(event)));
                break;
            default:
                break;
        }
        return true;
    }
}
