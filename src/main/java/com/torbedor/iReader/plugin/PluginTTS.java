package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * A plugin that carries code (the text-to-speech engine, and the base of the web plugins): its APK
 * is loaded with its own class loader and its main class looked up from plugin.meta.
 */
public class PluginTTS extends PluginBase {

    public PluginTTS(String pluginId) {
        super(pluginId);
    }

    /** Loads the installed APK's code once per process and registers it. False when it cannot be loaded. */
    protected boolean preparePlugin() {
        if (PluginLoadRegistry.isLoaded(mPluginId)) {
            return true;
        }
        PluginMeta meta = getPluginMeta();
        String apkPath = getAPKPath(mPluginId);
        if (meta == null || !FILE.isExist(apkPath)) {
            return false;
        }
        try {
            // dex files must be read-only to be loaded on recent Android versions
            new File(apkPath).setReadOnly();
            FILE.createDir(PATH.getDalvikCacheDir());
            String libDir = PATH.getPluginsDirInData() + mPluginId + "/" + getPathInfo() + "/";
            ClassLoader loader = new DexClassLoader(apkPath, PATH.getDalvikCacheDir(), libDir,
                    APP.getAppContext().getClassLoader());
            PluginLoadRegistry.register(mPluginId, new PluginLoadRegistry(APP.getAppContext(), loader));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Loads the plugin and reports its main class (or why it is missing) to the callback. */
    public void loadMainClass(PluginLoadRegistry registry, PluginCallback callback) {
        if (!isInstall(0, false)) {
            callback.onFailed();
            callback.onNotInstalled();
            return;
        }
        if (!preparePlugin()) {
            callback.onFailed();
            callback.onIncompatible();
            return;
        }
        callback.onReady();
        if (registry == null) {
            registry = PluginLoadRegistry.get(mPluginId);
        }
        try {
            callback.onLoaded(registry.getAPPContext().getClassLoader().loadClass(getPluginMeta().mainClass));
        } catch (ClassNotFoundException e) {
            callback.onFailed();
            callback.onUnavailable();
        }
    }
}
