package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * First draw after a reorder of a drag on the shelf: the moved cells slide from their old place
 * and reordering is allowed again.
 */
class ReorderBackPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ViewGridBookShelf grid;
    final ViewTreeObserver observer;
    final int position;

    ReorderBackPreDrawListener(ViewGridBookShelf grid, ViewTreeObserver observer, int position) {
        this.grid = grid;
        this.observer = observer;
        this.position = position;
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver vto = observer.isAlive() ? observer : grid.getViewTreeObserver();
        vto.removeOnPreDrawListener(this);
        slideCells(grid.lastDragPosition, position);
        grid.canReorder = true;
        return true;
    }

    /**
     * Cells between from and to moved one place; each slides in from the neighbour it replaced.
     */
    void slideCells(int from, int to) {
        if (from < 0 || from == to) {
            return;
        }
        int first = grid.getFirstVisiblePosition();
        int step = from < to ? 1 : -1;
        for (int p = Math.min(from, to); p <= Math.max(from, to); p++) {
            if (p == to) {
                continue;
            }
            View cell = grid.getChildAt(p - first);
            View neighbour = grid.getChildAt(p + step - first);
            if (cell == null || neighbour == null) {
                continue;
            }
            cell.setTranslationX(neighbour.getLeft() - cell.getLeft());
            cell.setTranslationY(neighbour.getTop() - cell.getTop());
            cell.animate().translationX(0).translationY(0).setDuration(200).start();
        }
    }
}
