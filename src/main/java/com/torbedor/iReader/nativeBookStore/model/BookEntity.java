package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/** A book shown in a store grid: its id, what a tap opens (value type) and the source page info. */
public class BookEntity {
    public String mID;
    /** 2: a tap opens the web address mValue; otherwise the book detail. */
    public int mValueType;
    public String mValue;
    public String mPrePageInfo;
    public String mName;
    public String mPicUrl;

    /** A book of a store answer: {id, name, cover}. */
    public static BookEntity parse(JSONObject json) {
        BookEntity book = new BookEntity();
        book.mID = json.optString("id");
        book.mName = json.optString("name");
        book.mPicUrl = json.optString("cover");
        return book;
    }

    public String getID() {
        return mID;
    }

    public int getValueType() {
        return mValueType;
    }

    public void setPrePageInfo(String prePageInfo) {
        mPrePageInfo = prePageInfo;
    }
}
