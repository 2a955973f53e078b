package com.torbedor.iReader.feedback.model;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

/**
 * One of my feedback records: its id, text, creation date and state.
 */
public class FeedbackItemBean extends LoadMoreBean {
    public int fb_id;
    public String content;
    public String create_date;
    public int status;
}
