package com.torbedor.iReader.read.Book;

/**
 * One row of the book table (booklist), as DBAdapter reads and writes it.
 */
public class BookItem {
    /** row id (_id), 0 before the book is stored */
    public long mID;
    public String mFile;
    public String mName;
    public String mAuthor;
    public String mCoverPath;
    public String mCharset;
    public String mReadPosition;
    public String mLastPageTitle;
    public String mBookLanguage;
    /** online book id, 0 for local books */
    public int mBookID;
    public int mType;
    public int mShelfOrderWeight;
    public boolean mShelfHide;
    /** folder (class) the book is filed under, "书架" when it sits on the shelf itself */
    public String mClass;

    public BookItem() {
    }
}
