package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;

/**
 * Opens web pages in the in-app browser (ActivityOnline). The URL is the intent's data and also
 * the "url" extra; the title, when given, is the "title" extra.
 */
public final class Online {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_NEW_TASK = "newTask";

    private Online() {
    }

    /**
     * Opens url from activity; newTask starts the page in a new task.
     */
    public static void startOnlineURL(Activity activity, String url, boolean newTask) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = buildIntent(activity, url, null);
        intent.putExtra(EXTRA_NEW_TASK, newTask);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens url from the current activity, for a result when requestCode >= 0.
     */
    public static void openUrl(String url, int requestCode, String title) {
        Activity activity = APP.getCurrActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = buildIntent(activity, url, title);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void open(String url, int requestCode, String title) {
        openUrl(url, requestCode, title);
    }

    private static Intent buildIntent(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.setData(Uri.parse(url));
        intent.putExtra(EXTRA_URL, url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        return intent;
    }
}
