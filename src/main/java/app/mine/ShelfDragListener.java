package app.mine;

import com.torbedor.iReader.bookshelf.ui.BookDragView;

import book.BookInfo;

import shelfevent.DismissListener;

class ShelfDragListener implements DismissListener {
    final BookShelfFragment fragment;

    ShelfDragListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(BookInfo info, BookDragView view) {
        // Rename mode is left first. The drop onto the grid happens only while the folder frame is
        // shown and no reopen is in progress.
        this.fragment.exitRenameMode();
        if (this.fragment.folderFrame.isShown() && !this.fragment.reopening) {
            this.fragment.dropBookOnGrid(info, view);
        }

    }
}
