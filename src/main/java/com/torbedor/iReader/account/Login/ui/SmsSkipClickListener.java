/*
 * Passes a click to the login-method view's listener as the skip choice; while view.listener is
 * null, the click has no effect.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The skip button of the login-method view.
 */
class SmsSkipClickListener implements View.OnClickListener {
    final LoginViewSMS view;

    SmsSkipClickListener(LoginViewSMS view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.onSkip();
        }
    }
}
