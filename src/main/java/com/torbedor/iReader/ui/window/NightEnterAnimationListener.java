/*
 * Clears the animating flag on WindowMenu_Bar when the animation this listener is attached to
 * ends; the start and repeat callbacks do nothing.
 */
package com.torbedor.iReader.ui.window;

import android.view.animation.Animation;

/** Ends the entering animation of WindowMenu_Bar, so it can animate again. */
class NightEnterAnimationListener implements Animation.AnimationListener {
    final WindowMenu_Bar menuBar;

    NightEnterAnimationListener(WindowMenu_Bar menuBar) {
        this.menuBar = menuBar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        menuBar.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
