package com.torbedor.iReader.ui.window;

import android.view.View;

/**
 * Clicks in the title bar of WindowMenu_Bar. tag: 1 back, 2 search, 4 more, 6 package order.
 */
public interface ListenerMenuBar {
    void onMenuBarClick(int tag, View view);

    /** The night button was switched; night tells the new mode. */
    void onNightClick(boolean night);
}
