package com.torbedor.iReader.Platform.Share;

/**
 * One share request: what is shared, from where (pos) and of which type.
 */
public class MessageReq {
    public String mTitle;
    public String mContent;
    public String mSummary;
    public String mPos;
    public String mMsgType;
    public String mSpeaker;
    public ShareEnum mEnum = ShareEnum.NONE;
    public boolean isHideEdit;

    public MessageReq(String title, String content, String summary, String pos, String msgType) {
        mTitle = title;
        mContent = content;
        mSummary = summary;
        mPos = pos;
        mMsgType = msgType;
    }
}
