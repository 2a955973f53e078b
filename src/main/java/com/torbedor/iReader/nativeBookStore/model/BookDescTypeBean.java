package com.torbedor.iReader.nativeBookStore.model;

/** One row of the book detail list: its type and its data (a CommentTypeBean, a title String, ...). */
public class BookDescTypeBean {
    public int type;
    public Object data;
}
