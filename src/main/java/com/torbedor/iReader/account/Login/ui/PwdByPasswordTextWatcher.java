/*
 * Recomputes the enabled state of the change-by-old-password submit button after each edit, and
 * leaves the rule itself to isSubmitEnabled.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables submit of the change-by-old-password view when both passwords are usable.
 */
class PwdByPasswordTextWatcher implements TextWatcher {
    final LoginViewChangePWDByPassword view;

    PwdByPasswordTextWatcher(LoginViewChangePWDByPassword view) {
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
        // Assigning the result on every edit also disables submit again when a field stops
        // qualifying.
        view.submitButton.setEnabled(view.isSubmitEnabled());
    }
}
