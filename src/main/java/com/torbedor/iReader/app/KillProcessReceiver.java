/*
 * Kills the app's own process on the private kill broadcast, but only when the app is in the
 * background and KeepAlive is not active. Before that it schedules an FCM job tagged
 * "KillProcess".
 */
package com.torbedor.iReader.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.fcm.FcmJobService;
import com.torbedor.iReader.tools.Util;

import keepalive.KeepAlive;

public class KillProcessReceiver extends BroadcastReceiver {
    public static final String KILL_PROCESS_ACTION = "com.torbedor.read.killprocess";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(KILL_PROCESS_ACTION)) {
            if (Util.isAppOnForeground() || KeepAlive.active) {
                return;
            }
            FcmJobService.scheduleJob( APP.getAppContext(), "KillProcess", null);
            //延迟500毫秒杀进程
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 500);

        }
    }
}
