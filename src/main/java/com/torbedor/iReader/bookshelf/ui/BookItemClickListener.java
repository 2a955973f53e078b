package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

/**
 * Click on a shelf cell. viewType is 0 for a cell of the shelf grid and 1 for a cell inside an
 * open folder in edit mode.
 */
public interface BookItemClickListener {
    void onItemClick(View view, int viewType);
}
