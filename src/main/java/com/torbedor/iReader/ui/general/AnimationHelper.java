package com.torbedor.iReader.ui.general;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Small view-animation helpers.
 */
public class AnimationHelper {
    /**
     * Scales the view around its centre from (fromX, fromY) to (toX, toY) over duration ms; with
     * fillAfter the end scale stays applied. listener may be null.
     */
    public static void scaleView(View view, float fromX, float toX, float fromY, float toY, long duration,
                                 boolean fillAfter, Animation.AnimationListener listener) {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
