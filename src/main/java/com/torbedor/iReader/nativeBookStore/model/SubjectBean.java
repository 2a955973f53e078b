package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/** A store subject (topic page): id, title, text and banner picture address. */
public class SubjectBean extends LoadMoreBean {
    private String id;
    private String title;
    private String content;
    private String bannerUrl;

    /** A subject of a store answer: {id, title, content, banner_url}. */
    public static SubjectBean parse(JSONObject json) {
        SubjectBean bean = new SubjectBean();
        bean.id = json.optString("id");
        bean.title = json.optString("title");
        bean.content = json.optString("content");
        bean.bannerUrl = json.optString("banner_url");
        return bean;
    }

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
