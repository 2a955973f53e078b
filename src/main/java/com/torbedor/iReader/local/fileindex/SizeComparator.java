/*
 * Orders LocalFileItem by fileSize, smallest first, comparing rather than subtracting so large
 * sizes cannot overflow an int.
 */
package com.torbedor.iReader.local.fileindex;

import java.util.Comparator;

final class SizeComparator implements Comparator {

    @Override
    public int compare(Object oLeft, Object oRight) {
        return compareBySize((LocalFileItem) oLeft, (LocalFileItem) oRight);
    }
    
    public int compareBySize(LocalFileItem left, LocalFileItem right) {
        if (left.fileSize > right.fileSize) {
            return 1;
        }
        if (left.fileSize < right.fileSize) {
            return -1;
        }
        return 0;
    }
}
