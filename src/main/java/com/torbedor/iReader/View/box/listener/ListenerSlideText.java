package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Clicks on a setting row: its right icon, or anywhere else on the row. A row click goes to
 * onSlideClick unless clickAreaInfo is overridden.
 */
public interface ListenerSlideText {
    default void clickRightImg(View slideText) {
    }

    default void clickAreaInfo(View slideText) {
        onSlideClick(slideText);
    }

    default void onSlideClick(View slideText) {
    }
}
