package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * The user turned the switch of a setting row on or off. The change goes to onCheck unless
 * doClick is overridden.
 */
public interface SwitchCheckListener {
    default void doClick(View view, boolean bChecked) {
        onCheck(view, bChecked);
    }

    default void onCheck(View view, boolean bChecked) {
    }
}
