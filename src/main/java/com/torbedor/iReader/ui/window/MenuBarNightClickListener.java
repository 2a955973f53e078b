/*
 * Each click flips nightCheck on WindowMenu_Bar and shows the day icon while it is set and the
 * night icon otherwise. The new state is then reported to menuBarListener if one is set.
 */
package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.read.R;

/** Switches the night button between day and night and tells the bar's listener. */
class MenuBarNightClickListener implements View.OnClickListener {
    final WindowMenu_Bar menuBar;

    MenuBarNightClickListener(WindowMenu_Bar menuBar) {
        this.menuBar = menuBar;
    }

    @Override
    public void onClick(View v) {
        menuBar.nightCheck = !menuBar.nightCheck;
        // The icon is chosen from the already-flipped flag, so the image and the reported state
        // agree.
        menuBar.nightButton.setImageResource(menuBar.nightCheck ? R.drawable.menu_day_icon : R.drawable.menu_night_icon);
        if (menuBar.menuBarListener != null) {
            menuBar.menuBarListener.onNightClick(menuBar.nightCheck);
        }
    }
}
