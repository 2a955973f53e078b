/*
 * Hands the resume request straight to the DownloadCenter singleton and keeps no state of its own.
 */
package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.fileDownload.DownloadCenter;

/**
 * Starts the queued package downloads.
 */
public class ApkDownloader {

    public static void resumeAll() {
        DownloadCenter.getInstance().resumeAll();
    }
}
