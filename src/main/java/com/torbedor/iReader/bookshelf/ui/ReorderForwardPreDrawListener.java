package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

/**
 * First draw after a reorder of a book dragged out of a folder: the moved cells slide and
 * reordering is allowed again.
 */
class ReorderForwardPreDrawListener extends ReorderBackPreDrawListener {
    ReorderForwardPreDrawListener(ViewGridBookShelf grid, ViewTreeObserver observer, int position) {
        super(grid, observer, position);
    }
}
