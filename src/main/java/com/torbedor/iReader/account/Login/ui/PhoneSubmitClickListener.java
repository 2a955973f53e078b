/*
 * Sends any click on the view it is attached to into LoginViewPhone.submit, which does all the
 * submit work.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Submit of the phone login view.
 */
class PhoneSubmitClickListener implements View.OnClickListener {
    final LoginViewPhone view;

    PhoneSubmitClickListener(LoginViewPhone view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.submit();
    }
}
