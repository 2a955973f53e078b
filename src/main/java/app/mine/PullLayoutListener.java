/*
 * Links pull-to-refresh to the grid shelf: long presses are filtered while a pull is under way and
 * accepted again when it ends.
 */
package app.mine;

import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;

class PullLayoutListener implements BookShelfPullLayout.OnPullListener {
    final BookShelfFragment shelf;

    PullLayoutListener(BookShelfFragment shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onPullStart() {
        this.shelf.gridShelf.setFilterLongPress(true);
    }

    @Override
    public void onPullEnd() {
        this.shelf.gridShelf.setFilterLongPress(false);
    }
}
