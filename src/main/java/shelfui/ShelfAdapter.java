package shelfui;

import android.widget.ListAdapter;

/**
 * Adapter of the shelf grid. The cell at the drag position is kept hidden while its image is being
 * dragged; a negative position shows every cell.
 */
public interface ShelfAdapter extends ListAdapter {
    void setDragPosition(int position);
}
