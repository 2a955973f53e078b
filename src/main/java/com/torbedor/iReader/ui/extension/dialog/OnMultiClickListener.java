package com.torbedor.iReader.ui.extension.dialog;

import android.content.DialogInterface;

/**
 * Button click of a ConfirmDialog; which is the button index, bChoices the flag of that button.
 */
public interface OnMultiClickListener {
    int CONFIRM_BUTTON_INDEX = 1;

    void onClick(DialogInterface dialog, int which, boolean bChoices);
}
