package com.torbedor.iReader.ui.extension.pop.item;

import android.view.View;

/**
 * One entry of a menu window: its id, label, icon and visibility.
 */
public class MenuItem {
    public int mId;
    public String mName;
    public int mImageId;
    public int mVISIBLE = View.VISIBLE;
}
