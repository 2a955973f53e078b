/*
 * A Switch subclass with no behaviour of its own; both constructors pass straight to Switch, the
 * second one for inflation from layout XML.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch.
 */
public class ZYSwitch extends Switch {
    public ZYSwitch(Context context) {
        super(context);
    }

    public ZYSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
