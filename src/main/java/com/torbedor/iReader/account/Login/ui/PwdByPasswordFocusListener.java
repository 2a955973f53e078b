package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Marks the input row of the focused password field as selected, for its styling.
 */
class PwdByPasswordFocusListener implements View.OnFocusChangeListener {
    final LoginViewChangePWDByPassword view;

    PwdByPasswordFocusListener(LoginViewChangePWDByPassword view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getParent() instanceof View) {
            ((View) v.getParent()).setSelected(hasFocus);
        }
    }
}
