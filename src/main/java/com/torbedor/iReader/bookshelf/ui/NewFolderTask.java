package com.torbedor.iReader.bookshelf.ui;

import android.widget.ListAdapter;

import shelfui.ShelfAdapter;

/**
 * Posted after a dragged book was merged into a folder (whose shelf data the grid has already
 * written): ends the cell's animation state, closes the drag window and reloads the shelf so the
 * folder cell shows its books.
 */
class NewFolderTask implements Runnable {
    final ViewGridBookShelf grid;
    final BookImageView image;

    NewFolderTask(ViewGridBookShelf grid, BookImageView image) {
        this.grid = grid;
        this.image = image;
    }

    @Override
    public void run() {
        image.isTransforming = false;
        image.isCreatingFolder = false;
        image.isHovered = false;
        if (grid.dragView != null) {
            grid.dragView.isAnimating = false;
        }
        grid.dismissPopup();
        ListAdapter adapter = grid.getAdapter();
        if (adapter instanceof ShelfAdapter) {
            ((ShelfAdapter) adapter).setDragPosition(-100);
        }
        grid.resetShelfState();
        grid.notifyShelfChanged();
    }
}
