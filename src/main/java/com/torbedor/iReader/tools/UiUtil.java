/*
 * Small view helpers: hiding the soft keyboard for a view's window, and building a drawable that
 * switches between a normal and a pressed image.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面工具
 */
public final class UiUtil {
    private UiUtil() {}

    public static void hideVirtualKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 按下时显示 pressed，其余显示 normal */
    public static StateListDrawable getPressedStatesDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added before the empty state set, because a StateListDrawable
        // uses the first entry that matches and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
