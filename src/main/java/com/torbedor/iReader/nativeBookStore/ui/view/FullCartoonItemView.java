/*
 * An ImageView whose setCover only shows the given bitmap through setImageBitmap; it keeps no
 * state of its own.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Book cover of a store list item. */
public class FullCartoonItemView extends ImageView {

    public FullCartoonItemView(Context context) {
        super(context);
    }

    public FullCartoonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCover(Bitmap cover) {
        setImageBitmap(cover);
    }
}
