package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewConfiguration;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;

/**
 * Bookshelf helpers: preference keys, the shelf sort order and the touch-slop test.
 */
public final class BookSHUtil {
    /**
     * SPHelperTemp int: which search-index work runs at start (0 rebuild + update, 16 rebuild,
     * 1 update, 17 none).
     */
    public static final String KEY_SEARCH_ENGINE = "bookshelf_search_engine";
    /**
     * SPHelper boolean: true when the shelf is sorted by last reading time, so an opened book
     * moves to the first cell.
     */
    static final String KEY_SORT_BY_TIME = "bookshelf_sort_by_time";

    private BookSHUtil() {
    }

    public static boolean isTimeSort() {
        return SPHelper.getInstance().getBoolean(KEY_SORT_BY_TIME, false);
    }

    /**
     * True while the pointer has not moved further than the system touch slop from the down point.
     */
    public static boolean isWithinTouchSlop(float downX, float downY, float x, float y) {
        int slop = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();
        float dx = x - downX;
        float dy = y - downY;
        return dx * dx + dy * dy <= slop * slop;
    }
}
