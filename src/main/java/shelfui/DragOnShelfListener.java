package shelfui;

import android.view.MotionEvent;

/**
 * Touch events of a drag started on the shelf itself: type 1 move, type 2 release.
 */
public interface DragOnShelfListener {
    void onDragEvent(int type, MotionEvent event);
}
