package com.torbedor.iReader.tools;

import android.os.Environment;

import com.torbedor.iReader.app.APP;

import java.io.File;

/**
 * 存储根目录：Environment.getExternalStorageDirectory()（internalOnly 时用应用私有目录）。
 */
public final class SDCARD {
    private static String sStorageDir;

    private SDCARD() {}

    /**
     * @param internalOnly true 时使用应用私有目录
     */
    public static void init(boolean internalOnly) {
        File root = internalOnly ? APP.getAppContext().getFilesDir() : Environment.getExternalStorageDirectory();
        root.mkdirs();
        sStorageDir = root.getAbsolutePath() + "/";
    }

    /** 外部存储已挂载或可写 */
    public static boolean isAvailable() {
        File root = Environment.getExternalStorageDirectory();
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || (root != null && root.canWrite());
    }

    /** 以 "/" 结尾的存储根目录 */
    public static String getStorageDir() {
        if (sStorageDir == null) {
            init(false);
        }
        return sStorageDir;
    }
}
