/*
 * Installs and loads web plugins that are delivered as a whole APK. Each install writes the
 * package under a fresh time-based pathInfo, extracts native libraries and checks that the APK's
 * own assets/plugin.meta parses. Only then does it persist the new pathInfo and register the
 * version with PluginManager; any failure restores mPathInfo to the persisted value. When no
 * downloaded zip exists, an APK bundled in the app's assets is installed instead. clearOldPlugin
 * later removes packages left by earlier pathInfos, and both load methods run on a worker thread,
 * installing bundled defaults on demand before reporting through PluginCallback.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.DownloadCenter;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PluginWeb extends PluginTTS {
    public PluginWeb(String pluginId) {
        super(pluginId);
    }

    /**
     * installing and assetInstalling are set while install or installAssetPlugin runs, and
     * clearOldPlugin does nothing while either is set. loading drops repeat loadPlugin calls until
     * the current call ends.
     */
    private boolean installing = false;
    private boolean assetInstalling = false;
    private boolean loading = false;

    @Override
    public synchronized boolean install() {
        installing = true;
        PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId));
        // The new pathInfo names both the package file and the native-library folder. It becomes
        // current only once writePathInfo succeeds.
        mPathInfo = String.valueOf(System.currentTimeMillis());
        // With no downloaded zip, stale download tasks for both the full and the diff zip are
        // dropped. A diff plugin has no bundled fallback and fails. Other plugins fall back to the
        // copy in assets, and the reentrant lock lets that nested synchronized block run on this
        // thread.
        if (!FILE.isExist(PluginUtil.getZipPath(mPluginId))) {
            DownloadCenter.getInstance().removeTask(PluginUtil.getZipPath(mPluginId), true);
            DownloadCenter.getInstance().removeTask(PluginUtil.getDiffZipPath(mPluginId), true);
            if (PluginUtil.isWebPluginDiff(mPluginId)) {
                installing = false;
                mPathInfo = getPathInfoNoCache();
                return false;
            }
            installing = false;
            return installAssetPlugin();
        }
        // The downloaded zip is moved into place as the APK for the new pathInfo. Its download
        // tasks are removed whether or not the move worked.
        boolean b = FILE.rename(PluginUtil.getZipPath(mPluginId), getAPKPath(mPluginId));
        DownloadCenter.getInstance().removeTask(PluginUtil.getZipPath(mPluginId), true);
        DownloadCenter.getInstance().removeTask(PluginUtil.getDiffZipPath(mPluginId), true);
        if (b) {
            boolean result = extractNativeLibs(mPathInfo, PluginUtil.getCpuArchitecture());
            if (!result) {
                installing = false;
                mPathInfo = getPathInfoNoCache();
                return false;
            }
            // The meta is read from assets/plugin.meta inside the new APK, and a package without a
            // readable meta is deleted.
            PluginMeta pluginMeta = getPluginMeta();
            if (pluginMeta == null) {
                FILE.deleteFileSafe(new File(getAPKPath(mPluginId)));
                mPathInfo = getPathInfoNoCache();
                installing = false;
                return false;
            }

            // Persisting the pathInfo is the commit point; until it succeeds, the previously
            // persisted install stays current.
            b = PluginUtil.writePathInfo(mPluginId, mPathInfo);
            if (!b) {
                installing = false;
                mPathInfo = getPathInfoNoCache();
                return false;
            } else {
                PluginManager.addInstalledPlugin(mPluginId, Double.valueOf(pluginMeta.version));
                installing = false;
                return true;
            }
        } else {
            installing = false;
            mPathInfo = getPathInfoNoCache();
            return false;
        }
    }

    /**
     * Installs the APK bundled in assets as <pluginId>.apk. It returns true at once if the plugin
     * already counts as installed at the default version PluginManager records, or at any version
     * when none is recorded, since 0 skips the version check. The copy overwrites any file at the
     * target path in 2048-byte chunks. Native libraries, the meta check and the pathInfo commit
     * then follow in the same order as install. The version is registered with PluginManager only
     * after the lock is released.
     */
    public boolean installAssetPlugin() {
        PluginMeta pluginMeta;
        synchronized (this) {
            assetInstalling = true;
            Double defaultVersion = PluginManager.getDefaultPlugin().get(mPluginId);
            boolean install = isInstall(defaultVersion == null ? 0 : defaultVersion, false);
            if (install) {
                assetInstalling = false;
                return true;
            }
            PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId));
            mPathInfo = String.valueOf(System.currentTimeMillis());
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = IreaderApplication.getInstance().getAssets().open(mPluginId + ".apk");
                String dstPath = getAPKPath(mPluginId);
                FILE.createDirWithFile(dstPath);
                File file = new File(dstPath);
                boolean isSuccess = true;
                if (!file.exists()) {
                    isSuccess = file.createNewFile();
                }
                // If createNewFile reports false, the install stops here.
                if (!isSuccess) {
                    assetInstalling = false;
                    return false;
                }

                outputStream = new FileOutputStream(file, false);
                byte[] buffer = new byte[2048];
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // A missing asset or a copy error restores the persisted pathInfo and reports
                // failure.
                e.printStackTrace();
                mPathInfo = getPathInfoNoCache();
                assetInstalling = false;
                return false;
            } finally {
                Util.close(inputStream);
                Util.close(outputStream);
            }

            // these plugins ship without native libraries
            if (!"pluginweb_res_mingyue".equals(mPluginId)
                    && !"pluginwebdiff_movie".equals(mPluginId)
                    && !"pluginweb_search_mingyue".equals(mPluginId)
                    && !"pluginweb_chatstory".equals(mPluginId)) {
                boolean result = extractNativeLibs(mPathInfo, PluginUtil.getCpuArchitecture());
                if (!result) {
                    assetInstalling = false;
                    mPathInfo = getPathInfoNoCache();
                    return false;
                }
            }
            pluginMeta = getPluginMeta();
            if (pluginMeta == null) {
                FILE.deleteFileSafe(new File(getAPKPath(mPluginId)));
                assetInstalling = false;
                mPathInfo = getPathInfoNoCache();
                return false;
            }

            boolean b = PluginUtil.writePathInfo(mPluginId, mPathInfo);
            if (!b) {
                assetInstalling = false;
                mPathInfo = getPathInfoNoCache();
                return false;
            }
            assetInstalling = false;
        }
        PluginManager.addInstalledPlugin(mPluginId, Double.valueOf(pluginMeta.version));
        return true;
    }

    /**
     * Deletes packages from earlier installs: each .jar or .apk in the plugin folder whose base
     * name differs, ignoring case, from the persisted pathInfo is removed, along with the
     * same-named folder beside it and its dex cache file. Example: with pathInfo 123, 123.apk
     * stays, while 99.apk, folder 99 and the dex cache for 99 are deleted. It runs only when a
     * pathInfo is known and no install is in progress.
     */
    public synchronized void clearOldPlugin() {
        if (getPathInfo() != null && !assetInstalling && !installing) {
            File file = new File(PluginUtil.getPlugDir(mPluginId));
            String pathInfo = getPathInfoNoCache();
            // An empty persisted pathInfo would make every package look old, so nothing is
            // deleted.
            if (TextUtils.isEmpty(pathInfo)) {
                return;
            }

            if (file.exists() && file.isDirectory()) {
                String jarFileName;
                String pathInfoFile;
                File[] files = file.listFiles();
                // listFiles returns null when the folder cannot be listed.
                if (files == null) return;
                for (File file1 : files) {
                    jarFileName = file1.getName();
                    if (jarFileName.endsWith(".jar") || jarFileName.endsWith(".apk")) {
                        pathInfoFile = jarFileName.substring(0, jarFileName.lastIndexOf("."));
                        if (!pathInfoFile.equalsIgnoreCase(pathInfo)) {
                            file1.delete();
                            FILE.deleteDirectory(new File(file1.getParent() + "/" + pathInfoFile));
                            File fileDexDex_ = new File(PluginUtil.getDexCacheFilePath(pathInfoFile));
                            if (fileDexDex_.exists()) {
                                fileDexDex_.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the persisted pathInfo through PluginUtil on each call. The failure paths use it to
     * roll mPathInfo back.
     */
    public String getPathInfoNoCache() {
        return PluginUtil.getPathInfo(mPluginId);
    }

    @Override
    public void loadMainClass(final PluginLoadRegistry registry, final PluginCallback callback) {
        APP.runOnWorkThread(() -> loadMainClassInternal(callback, registry));
    }

    private void loadMainClassInternal(final PluginCallback callback, final PluginLoadRegistry registry) {
        // onReady is posted before any check, so it arrives ahead of the other callbacks posted
        // here, even when loading later fails.
        IreaderApplication.getInstance().getHandler().post(() -> notifyReady(callback));
        // A plugin with a bundled default is installed from assets when missing, and the result of
        // that install is not checked. A plugin without a default must already be installed;
        // otherwise onFailed and then onNotInstalled are sent.
        Double defaultVersion = PluginManager.getDefaultPlugin().get(mPluginId);
        if (defaultVersion != null) {
            boolean installed = isInstall(defaultVersion, false);
            if (!installed) {
                installAssetPlugin();
            }
        } else {
            if (!isInstall(0.0, false)) {
                if (callback != null) {
                    IreaderApplication.getInstance().getHandler().post(() -> notifyNotInstalled(callback));
                }
                return;
            }
        }
        // preparePlugin decides compatibility; false sends onFailed and then onIncompatible.
        boolean compatible = preparePlugin();
        if (!compatible) {
            if (callback != null) {
                IreaderApplication.getInstance().getHandler().post(() -> notifyIncompatible(callback));
            }
            return;
        }

        try {
            // The main class named in the meta is loaded through the class loader of the
            // registry's app context. A missing class sends onFailed and then onUnavailable.
            Class<?> clazz = registry.getAPPContext().getClassLoader().loadClass(getPluginMeta().mainClass);
            if (callback != null) {
                IreaderApplication.getInstance().getHandler().post(() -> notifyLoaded(callback, clazz));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                IreaderApplication.getInstance().getHandler().post(() -> notifyClassNotFound(callback));
            }
        }
    }

    private static void notifyReady(final PluginCallback callback) {
        callback.onReady();
    }

    private static void notifyNotInstalled(final PluginCallback callback) {
        callback.onFailed();
        callback.onNotInstalled();
    }

    private static void notifyIncompatible(final PluginCallback callback) {
        callback.onFailed();
        callback.onIncompatible();
    }

    private static void notifyLoaded(final PluginCallback callback, final Class<?> clazz) {
        callback.onLoaded(clazz);
    }

    private static void notifyClassNotFound(final PluginCallback callback) {
        callback.onFailed();
        callback.onUnavailable();
    }

    /**
     * Starts a load on a worker thread unless one is already running. Calls made while loading is
     * set are dropped without any callback.
     */
    public void loadPlugin(final PluginCallback callback) {
        if (loading) return;
        loading = true;
        APP.runOnWorkThread(() -> loadPluginInternal(callback));
    }

    /**
     * Unlike loadMainClass, callbacks here run directly on the worker thread and no class is
     * loaded. A plugin already loaded in PluginLoadRegistry goes straight to onLoaded(null). A
     * missing non-default plugin gets only onUnavailable, and an incompatible one only
     * onIncompatible, with no onFailed. Every exit clears loading.
     */
    private void loadPluginInternal(final PluginCallback callback) {
        if (!PluginLoadRegistry.isLoaded(mPluginId)) {
            Double defaultVersion = PluginManager.getDefaultPlugin().get(mPluginId);
            if (defaultVersion != null) {
                boolean installed = isInstall(defaultVersion, false);
                if (!installed) {
                    installAssetPlugin();
                }
            } else {
                if (!isInstall(0.0, false)) {
                    if (callback != null) {
                        callback.onUnavailable();
                    }
                    loading = false;
                    return;
                }
            }

            boolean compatible = preparePlugin();
            if (!compatible) {
                if (callback != null) {
                    callback.onIncompatible();
                }
                loading = false;
                return;
            }
        }

        if (callback != null) {
            callback.onLoaded(null);
        }
        loading = false;

    }

    @Override
    public boolean uninstall() {
        boolean unInstalled;
        try {
            // Removes the plugin from PluginManager's installed list before deleting its folder.
            // Unregistering from PluginLoadRegistry runs in finally, so it happens even when
            // deletion throws.
            PluginManager.unInstalledPlugin(mPluginId);
            File dir = new File(PluginUtil.getPlugDir(mPluginId));
            PluginUtil.deleteDirectory(dir);
            unInstalled = true;
        } catch (Exception e) {
            unInstalled = false;
            e.printStackTrace();
        } finally {
            PluginLoadRegistry.unregister(mPluginId);
        }
        return unInstalled;
    }

    @Override
    protected String readPluginMetaText(String pluginId) {
        return ZipExtractor.readEntryText(getAPKPath(pluginId), "assets/plugin.meta");
    }
}
