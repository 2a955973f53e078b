/*
 * Keeps the name input's clear button visible only while the input holds text. Each edit ends in
 * afterTextChanged, which sets the visibility from the current length.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the name input's clear button only while it holds text.
 */
class CreaterTextWatcher implements TextWatcher {
    final ActivityBookListCreater activity;

    CreaterTextWatcher(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skipped while clearView is null. INVISIBLE rather than GONE keeps the button's space, so
        // the input does not shift as text comes and goes.
        if (activity.clearView != null) {
            activity.clearView.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
