/*
 * Maps the stored sort type to a BookFormat comparator: 1 sorts by name, 2 by modified time and 3
 * by size, while any other value gives null, which makes DirectoryScanner skip sorting.
 */
package com.torbedor.iReader.local.filelocal;

import java.util.Collections;
import java.util.Comparator;

public final class FileSortComparators {

    private FileSortComparators() {
    }

    public static Comparator<FileData.BookFormat> getComparator(int sortType, boolean ascending) {
        Comparator<FileData.BookFormat> comparator;
        switch (sortType) {
            case 1:
                comparator = new NameComparator();
                break;
            case 2:
                comparator = new ModifiedTimeComparator();
                break;
            case 3:
                comparator = new SizeComparator();
                break;
            default:
                comparator = null;
                break;
        }

        // Each of the three comparators puts files before directories, so when ascending is true
        // the reversed order lists directories first.
        if (comparator != null && ascending) {
            return Collections.reverseOrder(comparator);
        }

        return comparator;
    }
}
