package com.torbedor.iReader.bookshelf.ui;

import app.shelf.BookShelfView;

/**
 * Runs 300 ms after a press on a shelf cell: the press becomes a long press, the long-click
 * listener is told and the shelf enters edit mode with the pressed book selected.
 */
class LongPressRunnable implements Runnable {
    private final ViewGridBookShelf grid;

    LongPressRunnable(ViewGridBookShelf grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        if (!grid.longPressPending || grid.filterLongPress) {
            return;
        }
        grid.longPressPending = false;
        grid.clickPending = false;
        grid.isLongPressed = true;
        BookImageView view = (BookImageView) grid.getChildAt(grid.dragPosition - grid.getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        view.setDrawableColorFilter(false);
        grid.notifyLongClick();
        grid.modeController.changeMode(BookShelfView.ShelfMode.Edit_Normal, view, null);
    }
}
