package com.torbedor.iReader.ui.extension.dialog;

import android.content.DialogInterface;

/**
 * Button click of a message dialog; which is the button index, bChoices the flags of the buttons.
 */
public interface IDefaultClickListener {
    int CONFIRM_BUTTON_INDEX = 1;

    void onClick(DialogInterface dialog, int which, boolean[] bChoices);
}
