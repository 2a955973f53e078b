/*
 * Clears the description view's animating flag and requests a new layout.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

class DescriptionLayoutRunnable implements Runnable {
    final DescriptionAnimationListener listener;

    DescriptionLayoutRunnable(DescriptionAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The flag is cleared before requestLayout so the new layout sees the animation as
        // finished.
        this.listener.view.isAnimating = false;
        this.listener.view.requestLayout();
    }
}
