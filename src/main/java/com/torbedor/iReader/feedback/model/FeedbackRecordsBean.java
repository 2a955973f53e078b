package com.torbedor.iReader.feedback.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of my feedback records.
 */
public class FeedbackRecordsBean {
    public List<FeedbackItemBean> records = new ArrayList<>();
    /** More pages follow. */
    public boolean hasMore;
}
