/*
 * ImageView that flips upside down and back with a 300 ms linear animation. expand and collapse
 * set the direction, then restart the same MagazineRotateAnimation. Its applyTransformation writes
 * a 0-to-1 progress into rotation and invalidates. onDraw rotates the canvas about the view's
 * centre by rotation times 180 degrees before the image is drawn, so the last angle stays once the
 * animation ends.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class RotateMagazineImageView extends ImageView {

    private MagazineRotateAnimation animation;
    private float rotation;
    private boolean expanded;

    public RotateMagazineImageView(Context context) {
        super(context);
        expanded = false;
        initAnimation();
    }

    public RotateMagazineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        expanded = false;
        initAnimation();
    }

    private void initAnimation() {
        animation = new MagazineRotateAnimation();
        animation.setDuration(300L);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: progress 0.5 gives 90 degrees and progress 1 gives 180, turning around the
        // centre point.
        canvas.rotate(rotation * 180f, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    public void expand() {
        expanded = true;
        // Clearing first makes a new run start from the beginning even while the previous one is
        // still going.
        clearAnimation();
        startAnimation(animation);
    }

    public void collapse() {
        expanded = false;
        clearAnimation();
        startAnimation(animation);
    }

    private class MagazineRotateAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Collapsing runs the progress backwards, so the image turns from 180 degrees back
            // down to 0.
            if (expanded)
                rotation = interpolatedTime;
            else
                rotation = 1.0F - interpolatedTime;
            invalidate();
        }
    }
}
