package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Resend the code by voice call (phone option) or by SMS.
 */
class ResendClickListener implements View.OnClickListener {
    final LoginViewResend view;

    ResendClickListener(LoginViewResend view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.onResend(v == view.phoneOption);
        }
    }
}
