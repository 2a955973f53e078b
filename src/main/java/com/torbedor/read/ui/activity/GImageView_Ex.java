package com.torbedor.read.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Guide image that fades in over a target view; animationState is the visibility it takes when
 * the fade ends.
 */
public class GImageView_Ex extends ImageView {
    int animationState = GuideConstants.STATE_INVISIBLE;

    public GImageView_Ex(Context context) {
        super(context);
    }

    public GImageView_Ex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Centres this image on target (both in the same window) and fades it in.
     */
    void showAt(View target) {
        if (target == null || !(getParent() instanceof View)) {
            return;
        }
        int[] targetPos = new int[2];
        int[] parentPos = new int[2];
        target.getLocationInWindow(targetPos);
        ((View) getParent()).getLocationInWindow(parentPos);
        setX(targetPos[0] - parentPos[0] + (target.getWidth() - getWidth()) / 2f);
        setY(targetPos[1] - parentPos[1] + (target.getHeight() - getHeight()) / 2f);
        animationState = GuideConstants.STATE_VISIBLE;
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(GuideConstants.DELAY_SHORT);
        fadeIn.setAnimationListener(new VisibilityAnimationListener(this));
        startAnimation(fadeIn);
    }
}
