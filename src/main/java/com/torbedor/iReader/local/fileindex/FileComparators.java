/*
 * Maps a stored sort type to a comparator: 1 gives pinyin name, 2 modified time, 3 size, and any
 * other value gives null, which sortAndMark treats as no sort.
 */
package com.torbedor.iReader.local.fileindex;

import java.util.Collections;
import java.util.Comparator;

public final class FileComparators {
    private FileComparators() {}

    public static Comparator<LocalFileItem> getComparator(int type, boolean reverse) {
        Comparator<LocalFileItem> comp = null;
        
        //fileSortTypeIndex 
        switch (type) {
            case 1:
                comp = new NameComparator();
                break;
            case 2:
                comp = new ModifyTimeComparator();
                break;
            case 3:
                comp = new SizeComparator();
                break;
            default:
        	    break;
        }
        
        // reverse wraps the comparator with Collections.reverseOrder; a null comparator stays
        // null.
        if ((comp != null) && reverse) {
            comp = Collections.reverseOrder(comp);
        }
        
        return comp;
    }
}
