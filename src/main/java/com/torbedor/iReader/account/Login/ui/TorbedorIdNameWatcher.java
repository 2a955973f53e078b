/*
 * Calls updateSubmit on the account-id login view after each edit of the name field, so the submit
 * state follows the typed name.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates submit of the account-id login when the name changes.
 */
class TorbedorIdNameWatcher implements TextWatcher {
    final LoginViewTorbedorId view;

    TorbedorIdNameWatcher(LoginViewTorbedorId view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The password field has a twin watcher that calls this same method.
     */
    @Override
    public void afterTextChanged(Editable s) {
        view.updateSubmit();
    }
}
