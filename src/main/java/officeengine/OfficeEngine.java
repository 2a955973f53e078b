package officeengine;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the office-document engine SDK, which is not part of this build: the engine
 * counts as installed when its SDK directory exists.
 */
public final class OfficeEngine {
    private OfficeEngine() {
    }

    public static boolean isInstalled(Context context, String sdkPath) {
        return sdkPath != null && !sdkPath.isEmpty() && new File(sdkPath).isDirectory();
    }

    public static void install(String sdkPath) {
        if (sdkPath != null && !sdkPath.isEmpty()) {
            new File(sdkPath).mkdirs();
        }
    }

    public static void uninstall(Context context, String sdkPath) {
        if (sdkPath != null && !sdkPath.isEmpty()) {
            deleteTree(new File(sdkPath));
        }
    }

    private static void deleteTree(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteTree(f);
            }
        }
        file.delete();
    }
}
