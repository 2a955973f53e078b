/*
 * Opens a book from inside a folder, driven by an animation. When the animation starts, the shelf
 * is marked as reopening and the book manager takes the shelf's current edit state. When it ends,
 * the held book is passed to the shelf's handleBookClick.
 */
package app.mine;

import android.view.View;
import android.view.animation.Animation;

import book.BookInfo;
import com.torbedor.iReader.bookshelf.ui.BookshelfBookManager;

class ItemAnimationListener implements Animation.AnimationListener {
    final BookShelfFragment shelf;
    final BookInfo book;
    ItemAnimationListener(BookShelfFragment shelf, BookInfo book) { this.shelf = shelf; this.book = book; }

        @Override
        public void onAnimationStart(Animation animation) {
            shelf.reopening = true;
            // Copies the shelf's edit state into the book manager so both agree on the mode while
            // the animation runs.
            BookshelfBookManager.getInstance().setViewMode(shelf.editState);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The folder frame is hidden and reopening cleared before the book is opened.
            shelf.folderFrame.setVisibility(View.GONE);
            shelf.reopening = false;
            shelf.handleBookClick(book);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
