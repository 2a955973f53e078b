/*
 * Routes taps on the PDF settings slide rows by comparing the tapped view with the activity's row
 * fields. The light and sleep rows open a choice menu, and the protect-eyes row opens the popup
 * and stores it on the activity.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.setting.ui.ProtectEyesHelper;
import com.torbedor.read.R;

class PdfSlideClickListener implements ListenerSlideText {
    final ActivitySettingPDF activity;

    PdfSlideClickListener(ActivitySettingPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideClick(View v) {
        if (v == activity.lightSlide) {
            // When canSetLight reports false, the tap does nothing.
            if (!activity.canSetLight())
                return;
            activity.showAliquotMenu(v, IMenu.getSetLightMode(), R.string.setting_title_group_screenClose);
        } else if (v == activity.sleepSlide) {
            activity.showAliquotMenu(v, IMenu.getSetSleepMode(true), R.string.setting_title_group_sleep);
        } else if (v == activity.protectEyesSlide) {
            // The stored popup is what refreshSettings refreshes and what onActivityResult
            // notifies when permission is granted.
            activity.protectEyesPopup = ProtectEyesHelper.show(activity, new ProtectEyesListener(this));
        }
    }
}
