package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Cover icon of a book-list row: the loaded cover, or nothing so the row's placeholder shows.
 */
public class BookListChannelIconView extends ImageView {

    public BookListChannelIconView(Context context) {
        super(context);
    }

    public BookListChannelIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDefault() {
        setImageDrawable(null);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
