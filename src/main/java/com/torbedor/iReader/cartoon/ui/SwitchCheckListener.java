/*
 * Saves a toggled cartoon setting switch to CartoonHelper, choosing the setting by comparing the
 * view with the activity's sensorButton and networkWarningButton, then refreshes the rows.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.OnSwitchCheckListener;
import com.torbedor.iReader.cartoon.CartoonHelper;

/** Stores the sensor and mobile-network-warning switches of the cartoon settings. */
class SwitchCheckListener implements OnSwitchCheckListener {
    final ActivitySettingCartoon activity;

    SwitchCheckListener(ActivitySettingCartoon activity) {
        this.activity = activity;
    }

    @Override
    public void onCheck(View view, boolean bChecked) {
        if (view == activity.sensorButton) {
            CartoonHelper.setSensorEnable(bChecked);
        } else if (view == activity.networkWarningButton) {
            CartoonHelper.setMobileNetworkPromptEnable(bChecked);
        } else {
            // Any other switch returns here, so it neither stores a value nor triggers a refresh.
            return;
        }
        activity.refreshSettings();
    }
}
