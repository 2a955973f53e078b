package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginUtil;

/**
 * Names used for file downloads: where a plugin is saved and fetched from, and the local cache
 * file of a downloaded icon.
 */
public class FileDownloadConfig {

    /** The plugin's download address: the one of its current download, else the server's plugin download. */
    public static String getDownloadUrl(String pluginId) {
        DownloadTask task = DownloadCenter.getInstance().getTask(getPluginFileName(pluginId));
        if (task != null) {
            return task.getDownloadUrl();
        }
        return URL.buildUrl("/app/app.php?ca=Plugin.Download&plugin_id=" + pluginId);
    }

    /** File a plugin's download is saved to. */
    public static String getPluginFileName(String pluginId) {
        return PluginUtil.getZipPath(pluginId);
    }

    /** Name a plugin is downloaded under (its id). */
    public static String getPluginName(String pluginId) {
        return pluginId;
    }

    /** Local cache file of an icon, named by the URL's hash code. */
    public static String getDownloadFullIconPathHashCode(String url) {
        return PATH.getCacheDir() + (url == null ? 0 : url.hashCode());
    }
}
