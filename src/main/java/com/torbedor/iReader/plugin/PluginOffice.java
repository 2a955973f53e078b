/*
 * Adapts the office engine to the plugin interface. Installed state and install go through
 * OfficeEngine with the static sdkPath, while uninstall removes the engine, zip and plugin
 * directory and unregisters the plugin.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import officesdk.OfficeConfig;
import officeengine.OfficeEngine;

import java.io.File;

public class PluginOffice extends AbsPlugin {

    /**
     * Empty until assigned elsewhere. install and isInstall use it, but uninstall takes its path
     * from OfficeConfig.getSdkPath().
     */
    public static String sdkPath = "";

    public PluginOffice(String pluginId) {
        super(pluginId);
    }


    @Override
    public boolean isInstall(double targetVersion, boolean compareVersion) {
        return OfficeEngine.isInstalled(APP.getAppContext(), sdkPath);
    }


    @Override
    protected boolean install() {
        // Reports success whenever the engine call returns. An exception propagates to doInstall,
        // which treats it as a failure.
        OfficeEngine.install(sdkPath);
        return true;
    }


    @Override
    public boolean uninstall() {
        try {
            OfficeEngine.uninstall(APP.getAppContext(), OfficeConfig.getSdkPath());
            FILE.delete(PluginUtil.getZipPath(mPluginId));
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(mPluginId)));
            PluginLoadRegistry.unregister(mPluginId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Unregistration runs on both success and failure.
            PluginLoadRegistry.unregister(mPluginId);
        }
        return true;

    }

    @Override
    public boolean hasUpdate(double serverVersion) {
        // Never reports an update, so a failed install leaves the task at status 0 rather than
        // restoring the upgrade status.
        return false;
    }

    @Override
    public double getCurrVersion() {
        return 0;
    }


    @Override
    public String getPluginName() {
        return null;
    }
}
