package com.torbedor.iReader.nativeBookStore.model;

/** A store subject (topic page): id, title, text and banner picture address. */
public class SubjectBean extends LoadMoreBean {
    private String id;
    private String title;
    private String content;
    private String bannerUrl;

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
