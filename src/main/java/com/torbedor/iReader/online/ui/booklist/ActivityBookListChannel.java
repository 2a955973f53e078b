package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Look shared by the book-list channel rows: the cover icon size and the placeholder background
 * picked by row position.
 */
public final class ActivityBookListChannel {
    /** Size of a book-list cover icon, in pixels. */
    public static final int iconWidth = Util.dipToPixel(APP.getAppContext(), 60);
    public static final int iconHeight = Util.dipToPixel(APP.getAppContext(), 80);

    private static final int[] ITEM_BACKGROUNDS = {
            R.drawable.store_item_book_default_cover,
            R.drawable.img_store_default_custom
    };

    private ActivityBookListChannel() {
    }

    /** Placeholder background of the row at position; rows alternate between the backgrounds. */
    public static int getItemBackground(int position) {
        return ITEM_BACKGROUNDS[Math.abs(position) % ITEM_BACKGROUNDS.length];
    }
}
