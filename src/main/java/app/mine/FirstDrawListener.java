/*
 * A one-shot pre-draw hook that runs just before the shelf grid next draws. It re-enables grid
 * layout, reports drag state 2 to the shelf host and, when asked, hides the first grid cell unless
 * that cell is a folder. It unregisters itself first so it runs once, and it returns true so the
 * frame still draws.
 */
package app.mine;

import android.view.View;
import android.view.ViewTreeObserver;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

class FirstDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final BookShelfFragment shelf;
    final ViewTreeObserver observer;
    final boolean hideFirstItem;
    FirstDrawListener(BookShelfFragment shelf, ViewTreeObserver observer, boolean hideFirstItem) {
        this.shelf = shelf;
        this.observer = observer;
        this.hideFirstItem = hideFirstItem;
    }

        @Override
        public boolean onPreDraw() {
            observer.removeOnPreDrawListener(this);
            shelf.gridShelf.layoutSuppressed = false;
            if (shelf.shelfHost != null) {
                shelf.shelfHost.onDragStateChanged(2);
            }
            try {
                if (hideFirstItem && shelf.gridShelf.getCount() !=0) {
                    BookImageView firstView = (BookImageView) shelf.gridShelf.getChildAt(0);
                    if (!firstView.isFolder)
                        firstView.setVisibility(View.INVISIBLE);
                }
            }catch (Exception e){
                // A failed cast or a missing first child is only logged, and the draw still goes
                // ahead.
                e.printStackTrace();
            }
            return true;
        }
    }
