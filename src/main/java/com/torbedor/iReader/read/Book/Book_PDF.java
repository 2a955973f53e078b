package com.torbedor.iReader.read.Book;

import java.io.File;

/**
 * A PDF book opened through the PDF plugin.
 */
public class Book_PDF {
    private final String mBookPath;

    public Book_PDF(String bookPath) {
        mBookPath = bookPath;
    }

    public String getBookPath() {
        return mBookPath;
    }

    /** File name without its extension, e.g. "/sdcard/a.pdf" gives "a". */
    public String getBookName() {
        String name = new File(mBookPath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
