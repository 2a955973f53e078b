/*
 * Passes a click to the login-method view's listener as the SMS login choice; with no listener
 * set, the click is ignored.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The SMS login button.
 */
class SmsLoginClickListener implements View.OnClickListener {
    final LoginViewSMS view;

    SmsLoginClickListener(LoginViewSMS view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.onSmsLogin();
        }
    }
}
