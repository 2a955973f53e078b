package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Themed image view (the tag icon of list rows).
 */
public class ImageView_EX_TH extends ImageView {
    public ImageView_EX_TH(Context context) {
        super(context);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
