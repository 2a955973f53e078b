package com.torbedor.iReader.nativeBookStore.model;

import java.io.Serializable;

/**
 * A reply under a comment. parentCommentId is the comment; parentId is what it answers (the
 * comment itself, or another reply whose author is repliedNickName).
 */
public class CommentReplyBean implements Serializable {
    public String id;
    public String parentId;
    public String parentCommentId;
    public String userName;
    public String nickName;
    public String repliedNickName;
    public String userAvatar;
    public String content;
    /** "delete" once the reply is deleted. */
    public String status;
    /** Time as the server sends it, shown as is. */
    public String time;
    public boolean mIsBookDetailDeleted;

    public String getShowTime() {
        return time == null ? "" : time;
    }

    public boolean isDeleted() {
        return mIsBookDetailDeleted || "delete".equals(status);
    }
}
