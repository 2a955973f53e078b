package com.torbedor.iReader.ui.window;

import android.view.View;

/** The brightness icon switches between the system brightness and the slider's own. */
class BrightIconClickListener implements View.OnClickListener {
    final WindowReadBright window;

    BrightIconClickListener(WindowReadBright window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.systemBright = !window.systemBright;
        window.updateSystemBright(window.systemBright);
        if (window.brightListener != null) {
            window.brightListener.onSystemBrightChanged(window.systemBright);
        }
    }
}
