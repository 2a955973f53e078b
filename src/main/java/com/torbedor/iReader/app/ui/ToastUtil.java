/*
 * Shows a short toast through the application context; null text shows nothing.
 */
package com.torbedor.iReader.app.ui;

import android.widget.Toast;

import com.torbedor.iReader.app.APP;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {
    public static void show(String text) {
        if (text == null) {
            return;
        }
        Toast.makeText(APP.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
