package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Base of the app's dialogs: a Dialog themed with the given style and owned by an activity.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }
}
