package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * 日志工具：I 只在打开日志时输出，E 总是输出。
 */
public final class LOG {
    private static boolean sEnabled;

    private LOG() {}

    /** 开发渠道默认打开日志 */
    public static void init() {
        if (Util.isDevFlavor()) {
            sEnabled = true;
        }
    }

    public static void enable() {
        sEnabled = true;
    }

    public static void I(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
