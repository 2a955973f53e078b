/*
 * Orders BookFormat items with directories after files and, within each kind, by fileSize with the
 * smaller first; FileSortComparators reverses it, so directories come first and the largest files
 * lead.
 */
package com.torbedor.iReader.local.filelocal;

import java.util.Comparator;

final class SizeComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBySize((FileData.BookFormat) lhs, (FileData.BookFormat) rhs);
    }

    public int compareBySize(FileData.BookFormat lhs, FileData.BookFormat rhs) {
        if (lhs.isDirectory() && !rhs.isDirectory()) {
            return 1;
        }
        if (rhs.isDirectory() && !lhs.isDirectory()) {
            return -1;
        }
        if (lhs.fileSize > rhs.fileSize) {
            return 1;
        }
        return (lhs.fileSize >= rhs.fileSize) ? 0 : -1;
    }
}
