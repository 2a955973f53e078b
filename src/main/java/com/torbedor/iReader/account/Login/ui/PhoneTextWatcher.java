/*
 * Refreshes the phone login view after each edit of the phone number field by calling updateViews,
 * the same refresh the code-field watcher uses.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the phone login view when the phone number changes.
 */
class PhoneTextWatcher implements TextWatcher {
    final LoginViewPhone view;

    PhoneTextWatcher(LoginViewPhone view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The before and on-change hooks stay empty; acting only here means the refresh sees the
     * field's finished text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        view.updateViews();
    }
}
