package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import executor.TaskExecutor;

/**
 * Download of one URL to one file, run on a worker thread. The data goes to "<file>.tmp" first
 * (continued with a Range request when a part is there) and is renamed to the file when complete.
 * Every state change is passed to DownloadNotifier.
 */
public class DownloadTask {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_WAITING = 3;
    public static final int STATUS_INSTALLING = 4;
    public static final int STATUS_DOWNLOADED = 5;
    public static final int STATUS_INSTALLED = 6;
    public static final int STATUS_UPDATE = 7;

    public final int type;
    public final String filePath;
    public final String name;
    public final double version;
    public final boolean autoInstall;
    public boolean silentDownload;
    public final DownloadInfo downloadInfo;
    final String downloadUrl;
    final FileDownloadCallBack callBack;
    private volatile boolean mStopped;

    /**
     * @param type        kind of download (25 = language-pack plugin)
     * @param filePath    where the file is saved
     * @param fileSize    expected size in bytes, 0 when unknown
     * @param downloadUrl what is downloaded
     * @param name        id of what is downloaded (plugin id)
     * @param version     version being downloaded
     * @param autoInstall install as soon as the download is complete
     * @param callBack    told of every state change, may be null
     */
    public DownloadTask(int type, String filePath, int fileSize, String downloadUrl, String iconUrl,
                        String name, String showName, String desc, String md5, String extra,
                        double version, String versionName, boolean autoInstall, FileDownloadCallBack callBack) {
        this.type = type;
        this.filePath = filePath;
        this.downloadUrl = downloadUrl;
        this.name = name;
        this.version = version;
        this.autoInstall = autoInstall;
        this.callBack = callBack;
        this.downloadInfo = new DownloadInfo();
        this.downloadInfo.totalSize = fileSize;
    }

    /** A task for the same download, sharing its progress record. */
    protected DownloadTask(DownloadTask src) {
        this.type = src.type;
        this.filePath = src.filePath;
        this.downloadUrl = src.downloadUrl;
        this.name = src.name;
        this.version = src.version;
        this.autoInstall = src.autoInstall;
        this.callBack = src.callBack;
        this.silentDownload = src.silentDownload;
        this.downloadInfo = src.downloadInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** Starts (or continues) the download unless it is already running. */
    public synchronized void start() {
        if (downloadInfo.status == STATUS_DOWNLOADING) {
            return;
        }
        mStopped = false;
        setStatus(STATUS_DOWNLOADING);
        onDownloadStart();
        TaskExecutor.execute(this::download);
    }

    /** Stops a running download; the part already fetched is kept for a later start. */
    public synchronized void pause() {
        if (downloadInfo.status == STATUS_DOWNLOADING || downloadInfo.status == STATUS_WAITING) {
            mStopped = true;
            setStatus(STATUS_PAUSED);
        }
    }

    /** Stops the download for good and drops the part fetched. */
    public synchronized void finish() {
        mStopped = true;
        FILE.delete(getTempPath());
        if (downloadInfo.status != STATUS_DOWNLOADED) {
            setStatus(STATUS_NONE);
        }
    }

    String getTempPath() {
        return filePath + ".tmp";
    }

    synchronized void setStatus(int status) {
        downloadInfo.status = status;
        DownloadNotifier.notifyState(this);
    }

    private void download() {
        File temp = new File(getTempPath());
        HttpURLConnection conn = null;
        try {
            FILE.createDirWithFile(filePath);
            long done = temp.exists() ? temp.length() : 0;
            conn = (HttpURLConnection) new java.net.URL(downloadUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            if (length > 0) {
                downloadInfo.totalSize = done + length;
            }
            downloadInfo.downloadedSize = done;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    if (mStopped) {
                        return;
                    }
                    out.write(buf, 0, len);
                    downloadInfo.downloadedSize += len;
                }
            }
            if (mStopped) {
                return;
            }
            FILE.delete(filePath);
            if (!temp.renameTo(new File(filePath))) {
                throw new java.io.IOException("cannot move " + temp + " to " + filePath);
            }
            setStatus(STATUS_DOWNLOADED);
            onDownloadSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            if (!mStopped) {
                setStatus(STATUS_NONE);
                onDownloadFailed();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    protected void onDownloadStart() {
    }

    protected void onDownloadSuccess() {
    }

    protected void onDownloadFailed() {
    }

    /** State and progress of a download. */
    public static class DownloadInfo {
        public volatile int status;
        public volatile long downloadedSize;
        public volatile long totalSize;
    }
}
