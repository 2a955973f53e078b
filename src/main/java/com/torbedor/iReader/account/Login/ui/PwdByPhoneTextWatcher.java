/*
 * Keeps the enabled state of the set-new-password submit button in step with the password field,
 * recomputed through isSubmitEnabled after every edit.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables submit of the set-new-password view when the password is long enough.
 */
class PwdByPhoneTextWatcher implements TextWatcher {
    final LoginViewChangePWDByPhone view;

    PwdByPhoneTextWatcher(LoginViewChangePWDByPhone view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Assigning the result each time both enables and disables submit, so deleting characters
        // can turn it off again.
        view.submitButton.setEnabled(view.isSubmitEnabled());
    }
}
