/*
 * Animation listener that passes one animation around the three dots of a StorePopLoadingView,
 * lighting each dot while the animation runs on it.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.view.animation.Animation;

class PopLoadingAnimationListener implements Animation.AnimationListener {
    final StorePopLoadingView view;

    PopLoadingAnimationListener(StorePopLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The dot at currentIndex is lit when the animation starts on it.
        StorePopLoadingView.LoadingDot dot = (StorePopLoadingView.LoadingDot)this.view.getChildAt(this.view.currentIndex);
        dot.setHighlighted(true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        StorePopLoadingView.LoadingDot dot = (StorePopLoadingView.LoadingDot)this.view.getChildAt(this.view.currentIndex);
        dot.setHighlighted(false);
        dot.clearAnimation();
        // Move the animation on to the next of the three dots.
        this.view.currentIndex++;
        this.view.currentIndex %= 3;
        // The finished animation is reset and restarted on the next dot; index 2 wraps to 0, so
        // the cycle keeps running until the animation is stopped elsewhere.
        animation.reset();
        this.view.getChildAt(this.view.currentIndex).startAnimation(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
