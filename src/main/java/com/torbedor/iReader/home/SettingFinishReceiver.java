/*
 * On the settings finish broadcast, closes the home screen and starts a new one flagged
 * lang_setting_finish; the new one's launch handling then shows a toast and sends a follow-up
 * broadcast.
 */
package com.torbedor.iReader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingFinishReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    SettingFinishReceiver(HomeActivity homePage) {
        this.activity = homePage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
        Intent newIntent = new Intent(activity, HomeActivity.class);
        newIntent.putExtra("lang_setting_finish", true);
        activity.startActivity(newIntent);
    }
}
