/*
 * An ImageView whose setBitmapDrawable wraps the bitmap in a BitmapDrawable built with this view's
 * resources, so the drawable accounts for the display density when sizing the picture.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Cover of one story in a story cover row. */
public class StoryCoverItemView extends ImageView {

    public StoryCoverItemView(Context context) {
        super(context);
    }

    public StoryCoverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapDrawable(Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }
}
