/*
 * Applies a view's pending visibility when its animation ends. The state comes from the view's
 * animationState field, not from the animation itself.
 */
package com.torbedor.read.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {

    final GImageView_Ex view;

    VisibilityAnimationListener(GImageView_Ex view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // STATE_VISIBLE shows the view, and STATE_INVISIBLE hides it while keeping its layout
        // space. Any other value leaves visibility as it was.
        switch (view.animationState) {
            case GuideConstants.STATE_VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case GuideConstants.STATE_INVISIBLE:
                view.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
