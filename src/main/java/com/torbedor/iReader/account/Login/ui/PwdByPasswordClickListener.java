/*
 * Routes clicks shared by two views of the change-by-old-password screen and tells them apart by
 * identity.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Submit and the change-by-phone link of the change-by-old-password view.
 */
class PwdByPasswordClickListener implements View.OnClickListener {
    final LoginViewChangePWDByPassword view;

    PwdByPasswordClickListener(LoginViewChangePWDByPassword view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A click on any other view does nothing, and the link does nothing while no
        // change-password listener is set.
        if (v == view.submitButton) {
            view.submit();
        } else if (v == view.pwdByPhoneView && view.changePwdListener != null) {
            view.changePwdListener.onChangePwdClick();
        }
    }
}
