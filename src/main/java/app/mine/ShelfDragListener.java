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
        // shown and no reopen is in progress; the shelf then takes the book out of its folder and
        // the folder closes.
        this.fragment.exitRenameMode();
        if (this.fragment.folderFrame.isShown() && !this.fragment.reopening) {
            this.fragment.dropBookOnGrid(info, view);
            this.fragment.removeBook(info);
            this.fragment.closeFolder(null, null);
        }

    }
}
