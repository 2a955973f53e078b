/*
 * Forwards a click to the login-method view's listener as the other-login choice, and does nothing
 * while that view has no listener set.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The other-login button.
 */
class OtherLoginClickListener implements View.OnClickListener {
    final LoginViewSMS view;

    OtherLoginClickListener(LoginViewSMS view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.onOtherLogin();
        }
    }
}
