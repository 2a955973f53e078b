/*
 * Checks FileComparators.getComparator for sort types 1, 2 and 3, each forward and reversed, on
 * LocalFileItems built from paths whose times and sizes are set afterwards. It also checks that
 * type 0 yields null, and that an item with no pinyin sorts to the same place whichever order the
 * input has.
 */
package com.torbedor.iReader.local.fileindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FileComparatorsTest {

    /**
     * initFromFile fills the name and pinyin from the path. Time and size are then overwritten, so
     * they never depend on the file system.
     */
    private static LocalFileItem item(String path, long time, long size) {
        LocalFileItem item = new LocalFileItem();
        item.initFromFile(new File(path));
        item.modifiedTime = time;
        item.fileSize = size;
        return item;
    }

    /**
     * Returns the item names in the order the chosen comparator leaves them.
     */
    private static List<String> sorted(int type, boolean reverse, LocalFileItem... items) {
        List<LocalFileItem> list = new ArrayList<>(Arrays.asList(items));
        list.sort(FileComparators.getComparator(type, reverse));
        List<String> names = new ArrayList<>();
        for (LocalFileItem i : list) {
            names.add(i.name);
        }
        return names;
    }

    @Test
    public void sortsByPinyinNameTimeAndSizeEachWayAndRejectsOtherTypes() {
        LocalFileItem zhong = item("/books/中国.txt", 300, 10);
        LocalFileItem alpha = item("/books/alpha.epub", 100, 30);
        LocalFileItem beta = item("/books/beta.txt", 200, 20);

        assertEquals("zhongguo", zhong.pinyin);
        // Without reverse, type 1 runs down by pinyin (zhongguo, beta, alpha), while types 2 and 3
        // run up. Times 100, 200, 300 give alpha, beta, 中国, and sizes 10, 20, 30 give 中国, beta,
        // alpha.
        assertEquals(Arrays.asList("中国", "beta", "alpha"), sorted(1, false, alpha, zhong, beta));
        assertEquals(Arrays.asList("alpha", "beta", "中国"), sorted(1, true, alpha, zhong, beta));
        assertEquals(Arrays.asList("alpha", "beta", "中国"), sorted(2, false, zhong, alpha, beta));
        assertEquals(Arrays.asList("中国", "beta", "alpha"), sorted(2, true, alpha, zhong, beta));
        assertEquals(Arrays.asList("中国", "beta", "alpha"), sorted(3, false, alpha, zhong, beta));
        assertEquals(Arrays.asList("alpha", "beta", "中国"), sorted(3, true, zhong, alpha, beta));
        assertNull(FileComparators.getComparator(0, true));

        // an item without pinyin takes one place, whatever the order it came in
        LocalFileItem bare = new LocalFileItem();
        bare.name = "bare";
        // Both input orders must agree, so the comparator treats a null pinyin the same whichever
        // side of the comparison it is on.
        assertEquals(sorted(1, false, bare, beta), sorted(1, false, beta, bare));
        assertEquals(sorted(1, true, bare, beta), sorted(1, true, beta, bare));
    }
}
