package com.torbedor.iReader.fileDownload;

import android.content.Context;

import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the file downloads of the app (plugins, packages), keyed by the file they save to. Added
 * tasks wait until resumeAll starts them.
 */
public class DownloadCenter {
    private static DownloadCenter sInstance;
    private final LinkedHashMap<String, FileDownloadTask> mTasks = new LinkedHashMap<>();

    private DownloadCenter() {
    }

    public static synchronized DownloadCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadCenter();
        }
        return sInstance;
    }

    /** Queues a download; a running or finished download of the same file is kept as it is. */
    public synchronized void addTask(DownloadTask task) {
        FileDownloadTask old = mTasks.get(task.filePath);
        if (old != null && (old.downloadInfo.status == DownloadTask.STATUS_DOWNLOADING
                || old.downloadInfo.status == DownloadTask.STATUS_DOWNLOADED)
                && old.getDownloadUrl().equals(task.getDownloadUrl())) {
            return;
        }
        if (old != null) {
            old.pause();
        }
        FileDownloadTask stored = task instanceof FileDownloadTask ? (FileDownloadTask) task : new FileDownloadTask(task);
        mTasks.put(task.filePath, stored);
        stored.setStatus(DownloadTask.STATUS_WAITING);
    }

    /** The download saving to this file, or fetching this URL; null when there is none. */
    public synchronized FileDownloadTask getTask(String fileOrUrl) {
        if (fileOrUrl == null) {
            return null;
        }
        FileDownloadTask task = mTasks.get(fileOrUrl);
        if (task != null) {
            return task;
        }
        for (FileDownloadTask t : mTasks.values()) {
            if (fileOrUrl.equals(t.getDownloadUrl())) {
                return t;
            }
        }
        return null;
    }

    /** Stops and forgets a download (by file or URL), deleting its file when asked. */
    public synchronized void removeTask(String fileOrUrl, boolean deleteFile) {
        FileDownloadTask task = getTask(fileOrUrl);
        if (task == null) {
            return;
        }
        mTasks.remove(task.filePath);
        task.pause();
        FILE.delete(task.getTempPath());
        if (deleteFile) {
            FILE.delete(task.filePath);
        }
    }

    /** Starts every waiting or paused download. */
    public synchronized void resumeAll() {
        for (FileDownloadTask task : new ArrayList<>(mTasks.values())) {
            int status = task.downloadInfo.status;
            if (status == DownloadTask.STATUS_WAITING || status == DownloadTask.STATUS_PAUSED) {
                task.start();
            }
        }
    }

    /** Pauses the running downloads (app exit); they continue on the next resumeAll. */
    public synchronized void release(Context context) {
        for (FileDownloadTask task : mTasks.values()) {
            task.pause();
        }
    }
}
