package com.torbedor.iReader.app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.torbedor.iReader.app.APP;

/**
 * Status-bar notices ("download complete" and the like) and notice logging.
 */
public class NotifyHelper {
    private static final String CHANNEL_ID = "notice";
    private static int sNextId = 1;

    /** Posts a notification with the title and text; a new id each time, so notices stack. */
    public static synchronized void show(String title, String text) {
        Context context = APP.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        manager.notify(sNextId++, builder.build());
    }

    /** Writes a notice that was shown as a toast to the log. */
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
