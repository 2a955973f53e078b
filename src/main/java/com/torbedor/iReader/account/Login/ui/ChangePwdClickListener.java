/*
 * Forwards a click on the change-password link to the phone view's changePwdListener.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The change-password link of the phone login view.
 */
class ChangePwdClickListener implements View.OnClickListener {
    final LoginViewPhone view;

    ChangePwdClickListener(LoginViewPhone view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The field is read at click time, so a listener set later still works; with none set, the
        // click does nothing.
        if (view.changePwdListener != null) {
            view.changePwdListener.onChangePwdClick();
        }
    }
}
