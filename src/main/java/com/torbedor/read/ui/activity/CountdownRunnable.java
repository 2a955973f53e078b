/*
 * Each run ticks the skip countdown once: it decrements skipCountdown and updates the label if one
 * is attached. It reposts activity.countdownTask while the count stays above 1. Starting from 5,
 * the label shows 4, 3, 2 and 1, then stops.
 */
package com.torbedor.read.ui.activity;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

class CountdownRunnable implements Runnable {

    final WelcomeActivity activity;

    CountdownRunnable(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void run() {
        activity.skipCountdown -= 1;
        if (activity.skipTextView != null) {
            activity.skipTextView.setText(APP.getString(R.string.select_book_skip) + " " + activity.skipCountdown);
        }
        if (activity.skipCountdown > 1) {
            activity.handler.postDelayed(activity.countdownTask, 1000);
        }
    }

}
