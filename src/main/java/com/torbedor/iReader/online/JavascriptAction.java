package com.torbedor.iReader.online;

import android.content.Intent;

import com.torbedor.iReader.account.vip.VipAccountHomeActivity;
import com.torbedor.iReader.app.APP;

/** Actions that online pages and deep links trigger in the app. */
public class JavascriptAction {

    /** Opens the "My VIP" page over the current activity. */
    public static void openVipPage() {
        if (APP.getCurrActivity() == null) {
            return;
        }
        APP.startActivity(new Intent(APP.getCurrActivity(), VipAccountHomeActivity.class));
    }
}
