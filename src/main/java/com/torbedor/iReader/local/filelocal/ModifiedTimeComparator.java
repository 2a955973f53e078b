/*
 * Orders BookFormat items with directories after files and, within each kind, by lastModified with
 * the older first; FileSortComparators reverses it, so directories come first and the newest files
 * lead.
 */
package com.torbedor.iReader.local.filelocal;

import java.util.Comparator;

final class ModifiedTimeComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByModified((FileData.BookFormat) lhs, (FileData.BookFormat) rhs);
    }

    public int compareByModified(FileData.BookFormat lhs, FileData.BookFormat rhs) {
        if (lhs.isDirectory() && !rhs.isDirectory()) {
            return 1;
        }
        if (rhs.isDirectory() && !lhs.isDirectory()) {
            return -1;
        }
        if (lhs.file.lastModified() > rhs.file.lastModified()) {
            return 1;
        }
        // Equal times return 0 and an earlier lhs returns -1.
        return (lhs.file.lastModified() >= rhs.file.lastModified()) ? 0 : -1;
    }
}
