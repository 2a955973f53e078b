package com.torbedor.iReader.bookshelf.ui;

/**
 * Runs 300 ms after a press on a shelf cell: the press becomes a long press and the cell is lifted
 * into the drag window.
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
        // the cell is lifted into the drag window; when the lift ends the long click is reported,
        // and when the drag ends the shelf is in edit mode
        grid.startDragAt(grid.downX, grid.downY);
    }
}
