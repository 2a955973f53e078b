package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewTreeObserver;

/**
 * First draw after a book from a folder was inserted into the shelf: the inserted cell becomes the
 * dragged position and reordering is allowed again.
 */
class InsertPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ViewGridBookShelf grid;
    private final ViewTreeObserver observer;
    private final int position;

    InsertPreDrawListener(ViewGridBookShelf grid, ViewTreeObserver observer, int position) {
        this.grid = grid;
        this.observer = observer;
        this.position = position;
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver vto = observer.isAlive() ? observer : grid.getViewTreeObserver();
        vto.removeOnPreDrawListener(this);
        grid.lastDragPosition = grid.dragPosition;
        grid.dragPosition = position;
        grid.canReorder = true;
        return true;
    }
}
