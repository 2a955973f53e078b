package shelfui;

/**
 * Drag state callback of the shelf grid (state 2: the shelf has redrawn after a drop).
 */
public interface DragEventListener {
    void onDragStateChanged(int dragState);
}
