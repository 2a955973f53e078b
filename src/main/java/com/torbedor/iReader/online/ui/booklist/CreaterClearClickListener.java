/*
 * Empties the book-list name input. CreaterTextWatcher then sees the empty text and hides this
 * clear button again.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Clear button of the book-list name input.
 */
class CreaterClearClickListener implements View.OnClickListener {
    final ActivityBookListCreater activity;

    CreaterClearClickListener(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameInput.setText("");
    }
}
