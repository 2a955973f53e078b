package com.torbedor.iReader.plugin;

import android.os.Build;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.DownloadCenter;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Paths and small helpers for plugins. A plugin lives in /data/data/<pkg>/plugins/<id>/: its
 * downloaded zip, the installed versions (<pathInfo>.apk / .jar) and a "pathinfo" file naming the
 * active version.
 */
public class PluginUtil {
    public static final int CPU_ARMEABI = 0;
    public static final int CPU_ARMEABI_V7A = 1;
    public static final int CPU_ARM64_V8A = 2;
    public static final int CPU_X86 = 3;
    public static final int CPU_X86_64 = 4;

    private static final String PATH_INFO_FILE = "pathinfo";

    public static String getPlugDir(String pluginId) {
        return PATH.getPluginsDirInData() + pluginId + "/";
    }

    /** Where a plugin's download is saved before it is installed. */
    public static String getZipPath(String pluginId) {
        return getPlugDir(pluginId) + pluginId + ".zip";
    }

    /** Where a diff (patch) download of a plugin is saved. */
    public static String getDiffZipPath(String pluginId) {
        return getPlugDir(pluginId) + pluginId + ".diff";
    }

    public static boolean createDir(String dir) {
        return FILE.createDir(dir);
    }

    public static void deleteDirectory(File dir) {
        FILE.deleteFileSafe(dir);
    }

    public static boolean isWebPlugin(String pluginId) {
        return pluginId != null && pluginId.startsWith("pluginweb");
    }

    public static boolean isWebPluginDiff(String pluginId) {
        return pluginId != null && pluginId.startsWith("pluginwebdiff");
    }

    public static boolean isHotFix(String pluginId) {
        return pluginId != null && pluginId.startsWith("hotfix");
    }

    /** The active version's name of an installed plugin, or null when none is recorded. */
    public static String getPathInfo(String pluginId) {
        String path = getPlugDir(pluginId) + PATH_INFO_FILE;
        if (!FILE.isExist(path)) {
            return null;
        }
        String text = FILE.read(path);
        return text == null ? null : text.trim();
    }

    public static boolean writePathInfo(String pluginId, String pathInfo) {
        String path = getPlugDir(pluginId) + PATH_INFO_FILE;
        FILE.createDirWithFile(path);
        try (java.io.FileWriter out = new java.io.FileWriter(path, false)) {
            out.write(pathInfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getCpuArchitecture() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        switch (abi) {
            case "arm64-v8a":
                return CPU_ARM64_V8A;
            case "armeabi-v7a":
                return CPU_ARMEABI_V7A;
            case "x86":
                return CPU_X86;
            case "x86_64":
                return CPU_X86_64;
            default:
                return CPU_ARMEABI;
        }
    }

    /** Folder prefix of the native libraries for the architecture inside a plugin APK. */
    public static String getLibFile(int cpuArchitecture) {
        switch (cpuArchitecture) {
            case CPU_ARM64_V8A:
                return "lib/arm64-v8a/";
            case CPU_ARMEABI_V7A:
                return "lib/armeabi-v7a/";
            case CPU_X86:
                return "lib/x86/";
            case CPU_X86_64:
                return "lib/x86_64/";
            default:
                return "lib/armeabi/";
        }
    }

    /** Name of an extracted library in its version folder (the folder already names the version). */
    public static String getFinalSoName(String fileName, String pathInfo) {
        return fileName.substring(fileName.lastIndexOf('/') + 1);
    }

    /** Optimised-dex file of a plugin version. */
    public static String getDexCacheFilePath(String pathInfo) {
        return PATH.getDalvikCacheDir() + pathInfo + ".dex";
    }

    /** Newest known version of a plugin: the one being downloaded, else the installed one. */
    public static double getPluginNewestVersion(String pluginId) {
        DownloadTask task = DownloadCenter.getInstance().getTask(getZipPath(pluginId));
        if (task != null && task.version > 0) {
            return task.version;
        }
        AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
        return plugin == null ? 0 : plugin.getCurrVersion();
    }
}
