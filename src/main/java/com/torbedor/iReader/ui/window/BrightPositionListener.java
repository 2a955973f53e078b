/*
 * Forwards each slider value change to WindowReadBright. The new value is stored in currentValue
 * and passed to brightListener when one is set; the positions, the old value and fromUser go
 * unused.
 */
package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.view.Slider;

/** Keeps the slider's value and passes it to the brightness listener. */
class BrightPositionListener implements Slider.OnPositionChangeListener {
    final WindowReadBright window;

    BrightPositionListener(WindowReadBright window) {
        this.window = window;
    }

    @Override
    public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        window.currentValue = newValue;
        if (window.brightListener != null) {
            window.brightListener.onBrightChanged(newValue);
        }
    }
}
