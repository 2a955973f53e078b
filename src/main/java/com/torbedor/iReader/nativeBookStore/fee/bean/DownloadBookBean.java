package com.torbedor.iReader.nativeBookStore.fee.bean;

import org.json.JSONObject;

/**
 * Where and how a store book is downloaded: whole-book url, pack (batch) url, chapter range,
 * DRM needs and size.
 */
public class DownloadBookBean {
    public String url;
    public String batch_url;
    public int drm_version;
    public boolean is_need_drm;
    public int start_chapter_id;
    public int end_chapter_id;
    public int file_size;

    public static DownloadBookBean parse(JSONObject json) {
        DownloadBookBean bean = new DownloadBookBean();
        bean.url = json.optString("url");
        bean.batch_url = json.optString("batch_url");
        bean.drm_version = json.optInt("drm_version");
        bean.is_need_drm = json.optBoolean("is_need_drm");
        bean.start_chapter_id = json.optInt("start_chapter_id");
        bean.end_chapter_id = json.optInt("end_chapter_id");
        bean.file_size = json.optInt("file_size");
        return bean;
    }
}
