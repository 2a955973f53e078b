package com.torbedor.iReader.nativeBookStore.model;

/** The "more replies" row of a comment: the next reply page to load and the number of pages. */
public class CommentMoreReplyBean {
    public boolean isLoadingMore;
    public int page;
    public int pageSize;
    /** Negative while the number of pages is unknown. */
    public int pageCount = -1;
    /** Id of the comment whose replies load. */
    public String parentId;
}
