/*
 * An ImageView whose setCover shows the given bitmap via setImageBitmap; StoreFlexGirdView uses it
 * as the cover of each grid cell.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Book cover of a store list item. */
public class StoreItemView extends ImageView {

    public StoreItemView(Context context) {
        super(context);
    }

    public StoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCover(Bitmap cover) {
        setImageBitmap(cover);
    }
}
