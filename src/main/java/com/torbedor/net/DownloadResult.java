package com.torbedor.net;

/**
 * 下载完成的结果
 */
public class DownloadResult {
    /** 服务器返回的 Last-Modified，下次下载时作为 If-Modified-Since 发回 */
    public String lastModified;
}
