package com.torbedor.iReader.nativeBookStore.model;

/** A comment shown with the book it is about (id, name, author, cover). */
public class CommentTopicBean {
    public CommentBean mCommentBean;
    public String id;
    public String name;
    public String author;
    public String cover;
}
