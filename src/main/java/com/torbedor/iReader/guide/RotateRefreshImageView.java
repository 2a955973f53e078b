/*
 * ImageView that spins while a refresh is running. startRefresh starts an endlessly repeating 400
 * ms linear animation whose progress is stored in rotation. onDraw turns the canvas by 360 times
 * that progress about the centre. stopRefresh only sets a flag: the spin ends on a later draw
 * whose progress is exactly 0 or 1, both of which are upright positions.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class RotateRefreshImageView extends ImageView {

    private RefreshRotateAnimation animation;
    private float rotation;
    private boolean stopRequested;

    public RotateRefreshImageView(Context context) {
        super(context);
        stopRequested = false;
        initAnimation();
    }

    public RotateRefreshImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stopRequested = false;
        initAnimation();
    }

    private void initAnimation() {
        animation = new RefreshRotateAnimation();
        animation.setDuration(400L);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: progress 0.25 gives 90 degrees and 1 gives a full 360-degree turn.
        canvas.rotate(360f * rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        // Stopping here, rather than in stopRefresh, keeps the icon from halting at a tilted
        // angle.
        if (stopRequested
                && (rotation == 0.0F || rotation == 1.0F))
            clearAnimation();
    }

    public void startRefresh() {
        // Resets the flag so that a stop requested earlier does not end the new spin.
        stopRequested = false;
        startAnimation(animation);
    }

    public void stopRefresh() {
        stopRequested = true;
    }

    private class RefreshRotateAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            // With RESTART and INFINITE, progress jumps from 1 back to 0 each cycle; the linear
            // interpolator keeps the turning speed even.
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            rotation = interpolatedTime;
            invalidate();
        }
    }
}
