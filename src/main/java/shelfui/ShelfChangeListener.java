package shelfui;

/**
 * Called after the grid changed the shelf data, so the shelf is reloaded.
 */
public interface ShelfChangeListener {
    void onBookShelfChange();
}
