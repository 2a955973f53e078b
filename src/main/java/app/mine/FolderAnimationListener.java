/*
 * Reacts to a folder animation on the shelf. When the animation starts, the select-all state is
 * refreshed. When it ends, the shelf's notify, dismiss, long-click and item-click listeners are
 * wired into the folder grid on the current pager page.
 */
package app.mine;

import android.view.animation.Animation;

import com.torbedor.iReader.bookshelf.ui.ViewGridFolder;

class FolderAnimationListener implements Animation.AnimationListener {
    final BookShelfFragment shelf;
    FolderAnimationListener(BookShelfFragment shelf) { this.shelf = shelf; }
    @Override
    public void onAnimationStart(Animation animation) {
        shelf.refreshSelectAll();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The grid is found by a view id equal to the current page index, so each folder page's
        // grid must carry its position as its id. If no grid matches, its listeners stay unset.
        ViewGridFolder gridView = (ViewGridFolder) shelf.folderPager
            .findViewById(shelf.folderPager.getCurrentItem());
        if (gridView != null) {
            gridView.setiNotifyListener(shelf.notifyListener);
            gridView.setIDismissFolderListener(shelf.dismissListener);
            gridView.setmILongClickListener(shelf.longClickListener);
            gridView.setOnBookItemClickListener(shelf.bookItemClickListener);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
