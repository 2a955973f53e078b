/*
 * Handles a tap on one entry of the light or sleep choice menu. It closes the menu, reads the
 * Aliquot stored as the tapped view's tag, passes that Aliquot's value to the matching
 * ConfigChanger setter and repaints the settings screen.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;

class AliquotMenuListener implements ListenerSlideText {
    final ActivitySettingPDF activity;
    final ZYContextMenu menu;

    AliquotMenuListener(ActivitySettingPDF activity, ZYContextMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public void onSlideClick(View v) {
        menu.dismiss();
        // The tag must be an Aliquot. Ids 16 to 19 go to setLightMode and 20 to 23 go to
        // setSleepMode; any other id changes nothing but still triggers the refresh below.
        Aliquot aliquot = (Aliquot) v.getTag();
        switch (aliquot.mAliquotId) {
            case 16:
            case 17:
            case 18:
            case 19:
                activity.configChanger.setLightMode(aliquot.mAliquotValue);
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                activity.configChanger.setSleepMode(aliquot.mAliquotValue);
                break;
            default:
                break;
        }
        activity.refreshSettings();
    }
}
