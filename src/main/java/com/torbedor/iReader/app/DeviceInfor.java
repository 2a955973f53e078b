/*
 * Static device queries: screen size cached from the app context's display metrics, navigation-bar
 * detection, and the network type, both read live and kept in sNetType. The cached screen size is
 * filled on first read and changes afterwards only through refresh().
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * 屏幕尺寸、机型与网络类型
 */
public final class DeviceInfor {
    public static final String phoneModel = Build.MODEL;

    private static int sDisplayWidth;
    private static int sDisplayHeight;
    /** 上一次记录的网络类型；-2 表示还没记录 */
    private static int sNetType = -2;

    private DeviceInfor() {}

    /** 屏幕旋转等配置变化后重新读取屏幕尺寸 */
    public static void refresh() {
        DisplayMetrics dm = APP.getAppContext().getResources().getDisplayMetrics();
        sDisplayWidth = dm.widthPixels;
        sDisplayHeight = dm.heightPixels;
    }

    public static int DisplayWidth() {
        // Zero means not read yet, so the first call loads both dimensions.
        if (sDisplayWidth == 0) {
            refresh();
        }
        return sDisplayWidth;
    }

    public static int DisplayHeight() {
        if (sDisplayHeight == 0) {
            refresh();
        }
        return sDisplayHeight;
    }

    /**
     * Reads the given context's metrics on every call and bypasses the cache.
     */
    public static int DisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 是否有虚拟导航栏 */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the system resource is absent; then a device without a
        // hardware back key is taken to have an on-screen bar.
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /** 能否使用沉浸式（隐藏导航栏） */
    public static boolean isCanImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavigationBar(context);
    }

    /** 当前网络类型：-1 无网络，其它为 ConnectivityManager.TYPE_* */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /** 上一次记录的网络类型，没记录过时取当前类型 */
    public static int getLastNetType(Context context) {
        // -2 differs from the -1 offline value, so a cached offline state is kept and not read
        // again.
        if (sNetType == -2) {
            sNetType = getNetType(context);
        }
        return sNetType;
    }

    public static void setNetType(int type) {
        sNetType = type;
    }

    /** 按系统当前状态重新记录网络类型 */
    public static void refreshNetInfo(Context context) {
        sNetType = getNetType(context);
    }
}
