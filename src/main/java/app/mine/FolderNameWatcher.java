package app.mine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the folder rename field of the shelf screen: keeps the name on one line and within
 * MAX_LENGTH characters.
 */
class FolderNameWatcher implements TextWatcher {
    static final int MAX_LENGTH = 20;
    final BookShelfFragment shelf;

    FolderNameWatcher(BookShelfFragment shelf) {
        this.shelf = shelf;
    }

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
