package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/** Passes a click on a menu item (its view carries the MenuItem as tag) to the menu's listener. */
class MenuItemClickListener implements View.OnClickListener {
    final WindowMenu menu;

    MenuItemClickListener(WindowMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.menuListener != null) {
            menu.menuListener.onClickItem((MenuItem) v.getTag(), v);
        }
    }
}
