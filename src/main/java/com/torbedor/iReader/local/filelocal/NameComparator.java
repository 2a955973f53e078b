package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.JNI.core;

import java.util.Comparator;

final class NameComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((FileData.BookFormat) lhs, (FileData.BookFormat) rhs);
    }

    /**
     * Directories sort after files. Names compare by their pinyin in reverse order, ignoring case,
     * so "b" precedes "a".
     */
    public int compareByName(FileData.BookFormat lhs, FileData.BookFormat rhs) {
        if (lhs.isDirectory() && !rhs.isDirectory()) {
            return 1;
        } else if (rhs.isDirectory() && !lhs.isDirectory()) {
            return -1;
        } else if (lhs.name == null || rhs.name == null) {
            return -1;
        } else {
            return core.getPinYinStr(rhs.name).compareToIgnoreCase(core.getPinYinStr(lhs.name));
        }
    }
}
