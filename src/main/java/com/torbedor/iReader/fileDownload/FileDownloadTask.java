package com.torbedor.iReader.fileDownload;

/**
 * A download as kept by the DownloadCenter, also naming the plugin it fetches.
 */
public class FileDownloadTask extends DownloadTask {
    public final String pluginName;

    public FileDownloadTask(DownloadTask task) {
        super(task);
        pluginName = task.name;
    }
}
