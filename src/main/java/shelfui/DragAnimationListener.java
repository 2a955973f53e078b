package shelfui;

/**
 * Reports a drag-view flight: state 1 when it starts, 2 when it ends, with its animation type and
 * the shelf order it carries.
 */
public interface DragAnimationListener {
    void onDragAnimation(int state, int animType, int order);
}
