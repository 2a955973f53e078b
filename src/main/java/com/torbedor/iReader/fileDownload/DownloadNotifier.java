package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.APP;

/**
 * Passes a download's state change to its callback on the main thread.
 */
public class DownloadNotifier {

    public static void notifyState(final DownloadTask task) {
        if (task == null || task.callBack == null) {
            return;
        }
        APP.postToMainThread(() -> task.callBack.onStateChanged(task));
    }
}
