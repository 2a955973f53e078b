package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

/**
 * First draw after a book from a folder was dropped onto the shelf: reordering is allowed again.
 */
class DropPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ViewGridBookShelf grid;
    private final ViewTreeObserver observer;

    DropPreDrawListener(ViewGridBookShelf grid, ViewTreeObserver observer) {
        this.grid = grid;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver vto = observer.isAlive() ? observer : grid.getViewTreeObserver();
        vto.removeOnPreDrawListener(this);
        grid.canReorder = true;
        return true;
    }
}
