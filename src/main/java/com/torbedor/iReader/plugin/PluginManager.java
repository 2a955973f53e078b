package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.torbedor.iReader.tools.FILE;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import dalvik.system.BaseDexClassLoader;

/**
 * Keeps track of the plugins: the ones bundled in the app's assets (<id>.apk), the ones installed
 * (recorded with their version), and the resources of the language-pack plugin.
 */
public class PluginManager {
    /** Resources the UI currently draws from (the app's own; the application builds its theme from them). */
    public static Resources mNowResources;

    private static final String RES_PLUGIN_ID = "pluginweb_res_mingyue";
    private static Context sContext;
    private static SharedPreferences sInstalled;
    private static HashMap<String, Double> sDefaultPlugins;
    private static Resources sResPluginResources;
    private static boolean sResPluginLoaded;
    /** Plugin APKs whose code has been joined to the app's class loader. */
    private static final HashSet<String> sJoinedApks = new HashSet<>();

    public static void init(Context context) {
        sContext = context;
        mNowResources = context.getResources();
        sInstalled = context.getSharedPreferences("plugin_installed", Context.MODE_PRIVATE);
        // the office engine's SDK lives in the office plugin's folder
        PluginOffice.sdkPath = PluginUtil.getPlugDir("plugin_office") + "sdk/";
    }

    /** Installs the bundled plugins that are not installed yet and drops old versions. */
    public static void installInitPlugins() {
        for (Map.Entry<String, Double> entry : getDefaultPlugin().entrySet()) {
            AbsPlugin plugin = PluginFactory.createPlugin(entry.getKey());
            if (!(plugin instanceof PluginWeb)) {
                continue;
            }
            PluginWeb web = (PluginWeb) plugin;
            if (!web.isInstall(entry.getValue(), false)) {
                web.installAssetPlugin();
            }
            web.clearOldPlugin();
        }
        newResPluginResource();
    }

    /** Bundled plugins: id of each assets/<id>.apk with the version from its plugin.meta. */
    public static synchronized HashMap<String, Double> getDefaultPlugin() {
        if (sDefaultPlugins == null) {
            sDefaultPlugins = new HashMap<>();
            if (sContext == null) {
                return sDefaultPlugins;
            }
            try {
                String[] names = sContext.getAssets().list("");
                if (names != null) {
                    for (String name : names) {
                        String id = name.endsWith(".apk") ? name.substring(0, name.length() - 4) : null;
                        if (id != null && PluginUtil.isWebPlugin(id)) {
                            Double version = readAssetPluginVersion(name);
                            if (version != null) {
                                sDefaultPlugins.put(id, version);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sDefaultPlugins;
    }

    private static Double readAssetPluginVersion(String assetName) {
        try (InputStream in = sContext.getAssets().open(assetName);
             ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if ("assets/plugin.meta".equals(entry.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = zin.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    String version = new JSONObject(out.toString("UTF-8")).optString("version", "");
                    return version.isEmpty() ? null : Double.valueOf(version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isInstall(String pluginId) {
        return sInstalled != null && sInstalled.contains(pluginId);
    }

    public static void addInstalledPlugin(String pluginId, double version) {
        if (sInstalled != null) {
            sInstalled.edit().putString(pluginId, String.valueOf(version)).apply();
        }
    }

    public static void unInstalledPlugin(String pluginId) {
        if (sInstalled != null) {
            sInstalled.edit().remove(pluginId).apply();
        }
    }

    /**
     * Makes sure the newest installed version of a web plugin is in place and its code loaded and
     * joined to the app's class loader, where the callers then look its classes up. Throws when the
     * plugin is not installed.
     */
    public static void loadLastVersionDiffPlugin(String pluginId) {
        AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
        if (!(plugin instanceof PluginWeb)) {
            return;
        }
        PluginWeb web = (PluginWeb) plugin;
        Double defaultVersion = getDefaultPlugin().get(pluginId);
        if (defaultVersion != null && !web.isInstall(defaultVersion, false)) {
            web.installAssetPlugin();
        }
        web.clearOldPlugin();
        if (!web.preparePlugin()) {
            throw new IllegalStateException(pluginId + " is not installed");
        }
        ClassLoader appLoader = sContext.getClassLoader();
        String apkPath = web.getAPKPath(pluginId);
        if (appLoader instanceof BaseDexClassLoader && sJoinedApks.add(apkPath)) {
            ((BaseDexClassLoader) appLoader).addDexPath(apkPath);
        }
    }

    /** Resources of the installed language-pack plugin, or null when there is none. */
    public static synchronized Resources getResPluginResource() {
        if (!sResPluginLoaded) {
            newResPluginResource();
        }
        return sResPluginResources;
    }

    /** (Re)loads the language-pack plugin's resources from its installed APK. */
    public static synchronized void newResPluginResource() {
        if (sContext == null) {
            return;
        }
        sResPluginLoaded = true;
        sResPluginResources = null;
        try {
            String apkPath = PluginUtil.getPlugDir(RES_PLUGIN_ID) + PluginUtil.getPathInfo(RES_PLUGIN_ID) + ".apk";
            if (!FILE.isExist(apkPath)) {
                return;
            }
            PackageManager pm = sContext.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null || info.applicationInfo == null) {
                return;
            }
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
            sResPluginResources = pm.getResourcesForApplication(info.applicationInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
