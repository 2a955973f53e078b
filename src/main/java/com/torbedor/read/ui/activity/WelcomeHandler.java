/*
 * Forwards every message to WelcomeActivity.handleWelcomeMessage; it is built as a field of the
 * activity, so it runs on the thread that created the activity.
 */
package com.torbedor.read.ui.activity;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {

    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleWelcomeMessage(msg);
    }

}
