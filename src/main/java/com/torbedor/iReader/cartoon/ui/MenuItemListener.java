package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;

/** A choice in a cartoon settings menu: closes the menu, stores the choice and refreshes the rows. */
class MenuItemListener implements ListenerSlideText {
    final ActivitySettingCartoon activity;
    final ZYContextMenu menu;

    MenuItemListener(ActivitySettingCartoon activity, ZYContextMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public void onSlideClick(View v) {
        menu.dismiss();
        IMenu.doSetItemClick(((Line_SlideText) v).getExtras(), IMenu.getControlResId(v.getId()), 0);
        activity.refreshSettings();
    }
}
