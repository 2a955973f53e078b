package com.torbedor.iReader.local.fileindex;

import java.util.Comparator;

final class NameComparator implements Comparator {

    @Override
    public int compare(Object oLeft, Object oRight) {
        return compareByName((LocalFileItem) oLeft, (LocalFileItem) oRight);
    }
    
    /**
     * Compares right against left ignoring case, so pinyin sorts descending, and the reversed
     * comparator from getComparator yields ascending order. An item without pinyin comes first.
     */
    public int compareByName(LocalFileItem left, LocalFileItem right) {
        if (left.pinyin == null || right.pinyin == null) {
            return left.pinyin == right.pinyin ? 0 : left.pinyin == null ? -1 : 1;
        }
        return right.pinyin.compareToIgnoreCase(left.pinyin);
    }
}
