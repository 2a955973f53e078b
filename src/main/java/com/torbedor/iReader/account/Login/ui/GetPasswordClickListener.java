package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Asks for an SMS code for the typed phone number, when the code button is ready.
 */
class GetPasswordClickListener implements View.OnClickListener {
    final LoginViewPhone view;

    GetPasswordClickListener(LoginViewPhone view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.passwordReady && view.pcodeListener != null) {
            view.pcodeListener.onGetPcode(view.phoneInput.getText().toString());
        }
    }
}
