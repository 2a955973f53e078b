/*
 * A LinearLayout that adds only the two usual constructors, one for code and one for inflation
 * with XML attributes; it creates no children itself.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Store row of four full cartoon covers. */
public class StoreCartoonFourGirdView extends LinearLayout {

    public StoreCartoonFourGirdView(Context context) {
        super(context);
    }

    public StoreCartoonFourGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
