package com.torbedor.iReader.nativeBookStore.model;

/**
 * One row of a comment list. mType: 0 comment, 1 reply, 2 "more replies", 3 hot header,
 * 4 all header, 5 loading footer (mLoadingStatus 2 = error), 6 topic, 7 topic reply.
 */
public class CommentTypeBean {
    public int mType;
    public int mLoadingStatus;
    public CommentBean mCommentBean;
    public CommentReplyBean mCommentReplyBean;
    public CommentMoreReplyBean mCommentMoreReplyBean;
    public CommentTopicBean mCommentTopicBean;

    public static CommentTypeBean create(CommentBean comment) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = 0;
        bean.mCommentBean = comment;
        return bean;
    }

    public static CommentTypeBean create(CommentReplyBean reply) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = 1;
        bean.mCommentReplyBean = reply;
        return bean;
    }

    public static CommentTypeBean create(CommentMoreReplyBean moreReply) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = 2;
        bean.mCommentMoreReplyBean = moreReply;
        return bean;
    }
}
