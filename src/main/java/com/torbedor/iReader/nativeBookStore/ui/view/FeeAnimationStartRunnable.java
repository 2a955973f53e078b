/*
 * Plays a FeeShowAnimView's hide animation, reports its end to the given listener, and cancels any
 * pending show.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.view.animation.Animation;

class FeeAnimationStartRunnable implements Runnable {
    final Animation.AnimationListener listener;
    final FeeShowAnimView view;

    FeeAnimationStartRunnable(FeeShowAnimView view, Animation.AnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.view.pendingShow = false;
        if(this.view.hideAnimation == null) {
            // If the hide animation was never built, the listener's end is called at once with a
            // null animation.
            this.listener.onAnimationEnd(null);
        } else {
            this.view.hideAnimation.setAnimationListener(this.listener);
            this.view.startAnimation(this.view.hideAnimation);
        }

    }
}
