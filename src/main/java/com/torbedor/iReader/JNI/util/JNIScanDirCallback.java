package com.torbedor.iReader.JNI.util;

/**
 * Events of a ScanTool run: start, one onFind per matching file (time in seconds), end.
 */
public interface JNIScanDirCallback {
    void onScanStart();

    void onScanEnd();

    void onFind(String fullPath, String name, String pinyin, int fileType, long modifiedSec, long fileSize);
}
