/*
 * A PopupWindow subclass that passes its two constructors straight to PopupWindow and adds no
 * behaviour of its own.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the app's popup windows.
 */
public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
