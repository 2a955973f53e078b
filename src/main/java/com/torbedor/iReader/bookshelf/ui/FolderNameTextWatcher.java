package com.torbedor.iReader.bookshelf.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a folder name typed in the folder-name dialog or the shelf's folder rename field on one
 * line and within MAX_LENGTH characters.
 */
public class FolderNameTextWatcher implements TextWatcher {
    static final int MAX_LENGTH = 20;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            if (s.charAt(i) == '\n') {
                s.delete(i, i + 1);
            }
        }
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
        }
    }
}
