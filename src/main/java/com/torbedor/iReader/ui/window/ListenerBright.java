package com.torbedor.iReader.ui.window;

/** Changes made in the brightness window. */
public interface ListenerBright {
    /** The slider was moved to value. */
    void onBrightChanged(int value);

    /** Following the system brightness was turned on or off. */
    void onSystemBrightChanged(boolean systemBright);
}
