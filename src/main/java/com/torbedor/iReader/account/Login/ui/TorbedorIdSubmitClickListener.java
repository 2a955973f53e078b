package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import com.torbedor.iReader.account.LoginType;

/**
 * Submit of the account-id login: logs in with the typed id and password.
 */
class TorbedorIdSubmitClickListener implements View.OnClickListener {
    final LoginViewTorbedorId view;

    TorbedorIdSubmitClickListener(LoginViewTorbedorId view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.loginListener != null) {
            view.loginListener.onLogin(LoginType.TorbedorId, view.nameInput.getText().toString(),
                    view.passwordInput.getText().toString());
        }
    }
}
