/*
 * Forwards a click on the forgot-password link to the account-id view's forgetListener.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The forgot-password link of the account-id login.
 */
class ForgetClickListener implements View.OnClickListener {
    final LoginViewTorbedorId view;

    ForgetClickListener(LoginViewTorbedorId view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Read at click time; with no listener set, the click is ignored.
        if (view.forgetListener != null) {
            view.forgetListener.onForgetPassword();
        }
    }
}
