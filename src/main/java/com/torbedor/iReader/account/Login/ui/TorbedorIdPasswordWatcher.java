/*
 * Calls updateSubmit on the account-id login view after each edit of the password field; the name
 * field's watcher calls the same method.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates submit of the account-id login when the password changes.
 */
class TorbedorIdPasswordWatcher implements TextWatcher {
    final LoginViewTorbedorId view;

    TorbedorIdPasswordWatcher(LoginViewTorbedorId view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The before and on-change hooks are empty, so updateSubmit runs once per edit, with the text
     * already changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        view.updateSubmit();
    }
}
