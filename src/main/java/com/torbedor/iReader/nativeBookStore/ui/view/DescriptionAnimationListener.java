/*
 * Animation listener for a DescriptionTextView; when the animation ends, it posts a runnable that
 * finishes the animating state.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.view.animation.Animation;

class DescriptionAnimationListener implements Animation.AnimationListener {
    final DescriptionTextView view;

    DescriptionAnimationListener(DescriptionTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting runs the flag reset and relayout as a later message, outside the end callback.
        this.view.post(new DescriptionLayoutRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
