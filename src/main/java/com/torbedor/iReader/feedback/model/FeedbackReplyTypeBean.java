package com.torbedor.iReader.feedback.model;

import android.text.Html;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

/**
 * One row of a feedback conversation. type: 0 user text, 1 reply text, 2 user image, 3 reply
 * image, 4 time row.
 */
public class FeedbackReplyTypeBean extends LoadMoreBean {
    public int type;
    /** HTML text of a text row. */
    public String content;
    public String photoUrl;
    public String createTime;

    public CharSequence getHtmlSpanContent() {
        return content == null ? "" : Html.fromHtml(content);
    }
}
