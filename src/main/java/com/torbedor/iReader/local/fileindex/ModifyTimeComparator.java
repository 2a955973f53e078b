/*
 * Orders LocalFileItem by modifiedTime, oldest first, using comparisons rather than subtraction so
 * large long gaps cannot overflow an int.
 */
package com.torbedor.iReader.local.fileindex;

import java.util.Comparator;

final class ModifyTimeComparator implements Comparator {

    @Override
    public int compare(Object oLeft, Object oRight) {
        return compareByTime((LocalFileItem) oLeft, (LocalFileItem) oRight);
    }
    
    public int compareByTime(LocalFileItem left, LocalFileItem right) {
        if (left.modifiedTime > right.modifiedTime) {
            return 1;
        }
        if (left.modifiedTime < right.modifiedTime) {
            return -1;
        }
        return 0;
    }
}
