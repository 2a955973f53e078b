package com.torbedor.iReader.Entrance;

import android.app.Activity;

import com.torbedor.iReader.fileDownload.DownloadCenter;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadCallBack;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;

/**
 * Entrance to plugin downloads started from other screens.
 */
public final class EntranceActivity {

    private EntranceActivity() {
    }

    /** Queues and starts the download of each plugin; a finished download installs itself. */
    public static void startPluginDownload(Activity activity, String[] pluginIds) {
        if (pluginIds == null) {
            return;
        }
        for (String id : pluginIds) {
            DownloadCenter.getInstance().addTask(buildPluginTask(id));
        }
        DownloadCenter.getInstance().resumeAll();
    }

    /** The download task of a plugin; installing and uninstalling it go by this task. */
    public static DownloadTask buildPluginTask(String id) {
        return new DownloadTask(0, FileDownloadConfig.getPluginFileName(id), 0,
                FileDownloadConfig.getDownloadUrl(id), "", id, "", "", "", "", 0, "", true,
                new FileDownloadCallBack());
    }
}
