package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;

/**
 * Follows a plugin download: installs the plugin when the file is complete, and once the language
 * pack is installed records its version (so it is not fetched again).
 */
public class FileDownloadCallBack {

    public void onStateChanged(DownloadTask task) {
        int status = task.downloadInfo.status;
        if (status == DownloadTask.STATUS_DOWNLOADED && task.autoInstall) {
            AbsPlugin plugin = PluginFactory.createPlugin(task.name);
            PluginInstaller.getInstance().install(plugin, task);
        } else if (status == DownloadTask.STATUS_INSTALLED && task.type == 25) {
            SPHelper.getInstance().setString("key_res_plugin_version", String.valueOf(task.version));
        }
    }
}
