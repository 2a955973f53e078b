/*
 * Forwards a click on the header back button to the header's listener.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The back button of the login header.
 */
class HeaderClickListener implements View.OnClickListener {
    final LoginViewHeader view;

    HeaderClickListener(LoginViewHeader view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Read at click time; with no listener set, the click does nothing.
        if (view.listener != null) {
            view.listener.onBack();
        }
    }
}
