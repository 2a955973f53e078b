package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Themed image view (the icon of a menu item). */
public class ImageView_TH extends ImageView {
    public ImageView_TH(Context context) {
        super(context);
    }

    public ImageView_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
