package com.torbedor.iReader.nativeBookStore.ui.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Delivers a click for a recorded touch event, unless the view is zooming or no click listener is
 * set.
 */
class ZoomClickRunnable implements Runnable {
    final MotionEvent event;
    final ZoomImageView view;

    ZoomClickRunnable(ZoomImageView view, MotionEvent event) {
        this.view = view;
        this.event = event;
    }

    /**
     * Uses the event's coordinates as captured when this runnable was created.
     */
    @Override
    public void run() {
        // Treat the touch as a click only if it stayed within the touch slop of the down point.
        if(!this.view.isZooming && Math.abs(this.event.getX() - this.view.downX) < ViewConfiguration.get(this.view.getContext()).getScaledTouchSlop() && Math.abs(this.event.getY() - this.view.downY) < ViewConfiguration.get(this.view.getContext()).getScaledTouchSlop() && this.view.clickListener != null) {
            this.view.clickListener.onClick(this.view);
        }

    }
}
