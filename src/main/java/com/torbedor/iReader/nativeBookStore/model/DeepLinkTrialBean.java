package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;

/**
 * Result of a trial-read request: the book's detail and where to download it.
 */
public class DeepLinkTrialBean {
    public BookDetailBean mBookInfo;
    public DownloadBookBean mDownLoadInfo;
}
