/*
 * One-shot draw listener: the grid shelf's first completed draw clears the shelf's draw-complete
 * listener by setting it to null.
 */
package app.mine;

import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;

class ClearDrawListener implements ViewGridBookShelf.DrawCompleteListener {
    final BookShelfFragment fragment;

    ClearDrawListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawComplete() {
        this.fragment.gridShelf.setIdrawCompleteListener(null);
    }
}
