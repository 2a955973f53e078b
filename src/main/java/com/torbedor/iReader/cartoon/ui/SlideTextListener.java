/*
 * Routes a click on a cartoon settings row by comparing the clicked view with the activity's
 * lightSlide, sleepSlide and protectEyesSlide fields. It then opens the matching choice menu or
 * the protect-eyes dialog.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.setting.ui.ProtectEyesHelper;
import com.torbedor.read.R;

/** Opens the choice menu of the light, sleep and protect-eyes rows of the cartoon settings. */
class SlideTextListener implements ListenerSlideText {
    final ActivitySettingCartoon activity;

    SlideTextListener(ActivitySettingCartoon activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideClick(View v) {
        // These are identity checks, so a view that is none of the three rows does nothing, and
        // the light menu opens only when canSetLight allows it.
        if (v == activity.lightSlide) {
            if (activity.canSetLight()) {
                activity.showContextMenu(v, IMenu.getSetLightMode(), R.string.setting_title_group_screenClose);
            }
        } else if (v == activity.sleepSlide) {
            activity.showContextMenu(v, IMenu.getSetSleepMode(true), R.string.setting_title_group_sleep);
        } else if (v == activity.protectEyesSlide) {
            // The returned helper is kept on the activity. The rows refresh whenever the dialog
            // reports back, whether or not the choice was applied.
            activity.protectEyesHelper = ProtectEyesHelper.show(activity, isApply -> activity.refreshSettings());
        }
    }
}
