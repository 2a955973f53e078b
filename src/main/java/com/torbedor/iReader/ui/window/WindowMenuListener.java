package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/** A click on an item of a WindowMenu; the view's id is the item's index. */
public interface WindowMenuListener {
    void onClickItem(MenuItem item, View view);
}
