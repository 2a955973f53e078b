/*
 * A long press on a book starts drag editing. If a pull is still showing, it is reset and long
 * presses are allowed again. An event is then logged, with value 2 for position 1 and value 1 for
 * any other position, and the fragment enters Eidt_Drag mode for that view. A null view does
 * nothing.
 */
package app.mine;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.bookshelf.ui.BookImageView;

import app.shelf.BookShelfView;

import shelfui.LongClickListener;

class ShelfLongPressListener implements LongClickListener {
    final BookShelfFragment fragment;

    ShelfLongPressListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLongClick(BookImageView view, int position) {
        if (view != null) {
            if (this.fragment.pullLayout.isPulled()) {
                this.fragment.pullLayout.resetPull();
                this.fragment.gridShelf.setFilterLongPress(false);
            }

            BEvent.event("mu02", position == 1 ? 2 : 1);
            this.fragment.enterMode(BookShelfView.ShelfMode.Eidt_Drag, view, null);
        }
    }
}
