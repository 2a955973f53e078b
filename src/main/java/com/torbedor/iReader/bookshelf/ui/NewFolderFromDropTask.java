package com.torbedor.iReader.bookshelf.ui;

/**
 * NewFolderTask for a book that came out of a folder: also ends that drag and releases its image.
 */
class NewFolderFromDropTask extends NewFolderTask {
    NewFolderFromDropTask(ViewGridBookShelf grid, BookImageView image) {
        super(grid, image);
    }

    @Override
    public void run() {
        grid.fromDragView = false;
        if (grid.dragView != null) {
            grid.dragView.release();
            grid.dragView = null;
        }
        super.run();
    }
}
