/*
 * A ViewPager subclass that adds nothing; both constructors pass straight to ViewPager, the second
 * one for inflation from layout XML.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's view pager for tabbed pages.
 */
public class ZYViewPager extends ViewPager {
    public ZYViewPager(Context context) {
        super(context);
    }

    public ZYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
