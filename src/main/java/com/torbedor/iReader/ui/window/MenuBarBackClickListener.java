package com.torbedor.iReader.ui.window;

import android.view.View;

/** Passes a click on a title-bar button, told apart by its integer tag, to the bar's listener. */
class MenuBarBackClickListener implements View.OnClickListener {
    final WindowMenu_Bar menuBar;

    MenuBarBackClickListener(WindowMenu_Bar menuBar) {
        this.menuBar = menuBar;
    }

    @Override
    public void onClick(View v) {
        if (menuBar.menuBarListener != null && v.getTag() instanceof Integer) {
            menuBar.menuBarListener.onMenuBarClick((Integer) v.getTag(), v);
        }
    }
}
