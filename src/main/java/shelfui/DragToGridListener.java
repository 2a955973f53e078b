package shelfui;

import android.view.MotionEvent;

/**
 * Touch events of a drag that came out of a folder onto the shelf grid: event 1 move, event 2
 * release, with the previous y and event time for the velocity check.
 */
public interface DragToGridListener {
    void onDragEvent(int event, MotionEvent motionEvent, float originY, long originTime);
}
