/*
 * Plugin download info: its version number and download address.
 */
package com.torbedor.iReader.nativeBookStore.model;

/**
 * 插件下载信息：版本号和下载地址
 */
public class CommonDownloadBean {
    public double version;
    public String mDonwloadUrl;
}
