/*
 * Lets the keyboard submit the new book list. The IME done or go action, or a hardware Enter
 * key-down, runs the same CreaterSubmitClickListener.submit as the button.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Keyboard done/enter in the name input submits like the submit button.
 */
class CreaterEditorActionListener implements TextView.OnEditorActionListener {
    final ActivityBookListCreater activity;

    CreaterEditorActionListener(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for plain IME actions, so it is checked first. Only ACTION_DOWN
        // counts, so one Enter press does not submit a second time on its key-up.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || enter) {
            CreaterSubmitClickListener.submit(activity);
            // Returning true consumes the action.
            return true;
        }
        return false;
    }
}
