package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;

import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

/**
 * ConfirmDialog with a one-line text field; the button listener reads the text with getInputText.
 */
public class InputDialog extends ConfirmDialog {
    private final EditText input;

    public InputDialog(Context context) {
        super(context);
        input = new EditText(context);
        input.setSingleLine(true);
        setCustomView(input);
    }

    /** The listener gets every button press and must dismiss the dialog itself. */
    public void setListener(Listener_CompoundChange listener) {
        setDialogListener(listener);
    }

    /** Shows the dialog with the text filled in and selected. */
    public void showWithText(String text) {
        input.setText(text);
        input.selectAll();
        input.requestFocus();
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        show();
    }

    public String getInputText() {
        return input.getText().toString();
    }
}
