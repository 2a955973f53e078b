/*
 * Holds the channel id and the version strings sent to the server. init replaces the built-in
 * version defaults with the installed package's versionName and versionCode and rebuilds
 * JAVA_VERSION, so it must run before JAVA_VERSION is read.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号与版本信息
 */
public final class Device {
    /** SharedPreferences 中保存首次安装渠道号的 key */
    public static final String KEY_CUSTOMER_ID = "KEY_CUSTOMER_ID";

    /** 渠道号 */
    public static String CUSTOMER_ID = "gp_120186";
    /** 版本号（versionCode） */
    public static String INNER_VERSION = "1";
    /** 版本名（versionName） */
    public static String VERSION = "1.0";
    /** 上报服务器的完整版本："versionName.versionCode" */
    public static String JAVA_VERSION = VERSION + "." + INNER_VERSION;

    private Device() {}

    /** 从安装包读取版本 */
    public static void init() {
        Context context = APP.getAppContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName keeps the previous VERSION.
            if (info.versionName != null) {
                VERSION = info.versionName;
            }
            INNER_VERSION = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Rebuilt even when the lookup fails; e.g. versionName 2.3 and versionCode 45 give 2.3.45.
        JAVA_VERSION = VERSION + "." + INNER_VERSION;
    }

    /** 网络类型，-1 表示无网络 */
    public static int getNetState() {
        return DeviceInfor.getNetType(APP.getAppContext());
    }

    /** 同 getNetState：-1 表示设备无网络 */
    public static int getDeviceState() {
        return getNetState();
    }
}
