/*
 * Applies the status-bar switch on the PDF settings screen: it writes the new state through the
 * activity's ConfigChanger and records a full_screen event with "1" or "0".
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.listener.SwitchCheckListener;

class SettingSwitchListener implements SwitchCheckListener {
    final ActivitySettingPDF activity;

    SettingSwitchListener(ActivitySettingPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onCheck(View v, boolean isChecked) {
        // Only the status-bar switch is handled; taps on any other view are ignored.
        if (activity.showStateSwitch == v) {
            activity.configChanger.enableShowSysBar(isChecked);
            //显示状态栏时，关闭全屏沉浸功能。
            if (isChecked) {
                activity.configChanger.enableShowImmersive(false);
            }
            BEvent.event("full_screen", isChecked ? "1" : "0");
        }
    }
}
