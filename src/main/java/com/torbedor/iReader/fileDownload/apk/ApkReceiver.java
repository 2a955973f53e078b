/*
 * The receiver is registered at runtime through the static register/unregister pair, which keep at
 * most one instance in sReceiver so repeated calls neither register twice nor unregister something
 * never registered. On each install or replace broadcast it turns the package name into the
 * temporary APK path and asks the DownloadCenter to remove the task stored under that path.
 */
package com.torbedor.iReader.fileDownload.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.DownloadCenter;

/**
 * Watches package installs: once a downloaded package is installed, its download and APK file are
 * dropped.
 */
public class ApkReceiver extends BroadcastReceiver {
    private static ApkReceiver sReceiver;

    public static synchronized void register(Context context) {
        // A second register is ignored while sReceiver is set, so one receiver gets each broadcast
        // once.
        if (sReceiver != null || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" data URI, and an IntentFilter with actions but no
        // data scheme would not match them.
        filter.addDataScheme("package");
        sReceiver = new ApkReceiver();
        context.registerReceiver(sReceiver, filter);
    }

    public static synchronized void unregister(Context context) {
        if (sReceiver == null || context == null) {
            return;
        }
        // Unregistering with a context the receiver was never registered on throws; the error is
        // logged and sReceiver is still cleared so register can run again.
        try {
            context.unregisterReceiver(sReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sReceiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // For a URI such as "package:com.example.app" the scheme-specific part is the bare package
        // name "com.example.app".
        String packageName = intent.getData().getSchemeSpecificPart();
        DownloadCenter.getInstance().removeTask(PATH.getTmpApkPath(packageName), true);
    }
}
