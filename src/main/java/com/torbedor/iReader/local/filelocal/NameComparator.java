package com.torbedor.iReader.local.filelocal;

import java.util.Comparator;

final class NameComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((FileData.BookFormat) lhs, (FileData.BookFormat) rhs);
    }

    /**
     * Directories sort after files. Names compare in reverse code-unit order, so "b" precedes "a"
     * and lowercase precedes uppercase.
     */
    public int compareByName(FileData.BookFormat lhs, FileData.BookFormat rhs) {
        if (lhs.isDirectory() && !rhs.isDirectory()) {
            return 1;
        } else if (rhs.isDirectory() && !lhs.isDirectory()) {
            return -1;
        } else if (lhs.name == null || rhs.name == null) {
            return -1;
        } else {
            return rhs.name.compareTo(lhs.name);
        }
    }
}
