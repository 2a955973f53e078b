package com.torbedor.iReader.bookshelf.ui.bookDetail;

import java.util.Comparator;

import book.BookInfo;

/**
 * Orders by shelfOrder, then classOrder. Any null argument returns -1.
 */
public class BookOrderComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareBooks((BookInfo) obj1, (BookInfo) obj2);
    }

    public int compareBooks(BookInfo obj1, BookInfo obj2) {
        if (obj1 == null || obj2 == null) {
            return -1;
        }
        int result = obj1.shelfOrder < obj2.shelfOrder ? -1 : obj1.shelfOrder > obj2.shelfOrder ? 1 : 0;
        if (result == 0) {
            return obj1.classOrder < obj2.classOrder ? -1 : obj1.classOrder > obj2.classOrder ? 1 : 0;
        }
        return result;
    }
}
