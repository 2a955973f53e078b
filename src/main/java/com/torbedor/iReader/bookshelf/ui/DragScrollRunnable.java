package com.torbedor.iReader.bookshelf.ui;

/**
 * Scrolls the shelf while a dragged image is held near its top or bottom edge, and checks again
 * every 10 ms until the image leaves the edge.
 */
class DragScrollRunnable implements Runnable {
    private static final int SCROLL_STEP_MS = 10;
    private final ViewGridBookShelf grid;

    DragScrollRunnable(ViewGridBookShelf grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        grid.removeCallbacks(this);
        if (grid.dragView == null || !grid.dragView.isShown() || grid.edgeSize <= 0) {
            grid.isScrolling = false;
            return;
        }
        int distance = grid.edgeSize / 3 + 1;
        if (grid.moveY < grid.edgeSize && grid.canScrollList(-1)) {
            grid.isScrolling = true;
            grid.scrollListBy(-distance);
        } else if (grid.moveY > grid.getHeight() - grid.edgeSize && grid.canScrollList(1)) {
            grid.isScrolling = true;
            grid.scrollListBy(distance);
        } else {
            grid.isScrolling = false;
            return;
        }
        grid.postDelayed(this, SCROLL_STEP_MS);
    }
}
