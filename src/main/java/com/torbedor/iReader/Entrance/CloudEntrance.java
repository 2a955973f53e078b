package com.torbedor.iReader.Entrance;

import android.app.Activity;

import com.torbedor.iReader.app.URL;

/**
 * The cloud shelf: the account's shelf kept on the app server (filled by SyncManager), shown as
 * the server's page.
 */
public final class CloudEntrance {
    private CloudEntrance() {
    }

    public static void open(Activity activity) {
        Online.startOnlineURL(activity, URL.appendParams("/app/app.php?ca=Bookshelf.Cloud"), false);
    }
}
