/*
 * Starts an ACTION_VIEW intent for the URL from the given activity. With no activity it falls back
 * to the application context, which needs FLAG_ACTIVITY_NEW_TASK to start an activity outside any
 * task.
 */
package com.torbedor.iReader.customTabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.APP;

/**
 * Opens a web address in the browser.
 */
public class CustomTabLauncher {

    public static void open(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            APP.getAppContext().startActivity(intent);
        }
    }
}
