package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Marks the input row of the focused phone or code field as selected, for its styling.
 */
class PhoneFocusListener implements View.OnFocusChangeListener {
    final LoginViewPhone view;

    PhoneFocusListener(LoginViewPhone view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getParent() instanceof View) {
            ((View) v.getParent()).setSelected(hasFocus);
        }
    }
}
