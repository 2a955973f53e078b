/*
 * Holds the data for one bookmark: the document identity string, the page index and the time it
 * was added. BookmarkDatabase writes these fields and reads them back.
 */
package com.torbedor.iReader.PDF.ui;

/**
 * 文档书签类
 */
public class Bookmark {

    private String fileIdentity;
    private int pageIndex;
    private long addedTime;

    public String getFileIdentity() {
        return fileIdentity;
    }

    public void setFileIdentity(String fileIdentity) {
        this.fileIdentity = fileIdentity;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }
}
