/*
 * Sends any click on the view it is attached to into LoginViewChangePWDByPhone.submit, without
 * checking which view was clicked.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Submit of the set-new-password view.
 */
class PwdByPhoneClickListener implements View.OnClickListener {
    final LoginViewChangePWDByPhone view;

    PwdByPhoneClickListener(LoginViewChangePWDByPhone view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.submit();
    }
}
