/*
 * Sorts BookInfo objects by shelfOrder, breaking ties by classOrder, both ascending. For example,
 * shelfOrder 2 comes before 5, and two books that both have shelfOrder 3 are ordered by their
 * classOrder. The untyped compare casts both arguments to BookInfo.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import java.util.Comparator;

import book.BookInfo;

/**
 * Orders by shelfOrder, then classOrder. Any null argument returns -1.
 */
public class BookOrderComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        return compareBooks((BookInfo) left, (BookInfo) right);
    }

    public int compareBooks(BookInfo left, BookInfo right) {
        if (left == null || right == null) {
            return -1;
        }
        int result = left.shelfOrder < right.shelfOrder ? -1 : left.shelfOrder > right.shelfOrder ? 1 : 0;
        if (result == 0) {
            return left.classOrder < right.classOrder ? -1 : left.classOrder > right.classOrder ? 1 : 0;
        }
        return result;
    }
}
