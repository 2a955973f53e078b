package com.torbedor.iReader.nativeBookStore.model;

import java.io.Serializable;

/** A comment on a topic (book, channel, subject): its author, text, rating, agrees and reply count. */
public class CommentBean implements Serializable {
    public String mId;
    public String mUserName;
    public String mUserNick;
    public String mUserAvatar;
    public String mContent;
    /** "delete" once the comment is deleted. */
    public String mStatus;
    /** Time as the server sends it, shown as is. */
    public String mTime;
    public float mVote;
    public int mAgree;
    public int mReplyAll;
    public boolean mIsCanAgree;
    public boolean mIsVip;
    /** Deleted from the book detail page's comment section. */
    public boolean mIsBookDetailDeleted;

    public String getShowTime() {
        return mTime == null ? "" : mTime;
    }

    public boolean isDeleted() {
        return mIsBookDetailDeleted || "delete".equals(mStatus);
    }
}
