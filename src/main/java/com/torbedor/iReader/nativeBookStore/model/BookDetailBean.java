package com.torbedor.iReader.nativeBookStore.model;

/**
 * Book detail as read from the store's book detail response.
 */
public class BookDetailBean {
    public String mId;
    public String mFullName;
    public int mType;
    public int lang;
}
