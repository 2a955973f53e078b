/*
 * Passes each touch to the list view's gestureDetector; the event is consumed only when the
 * detector reports handling it.
 */
package com.torbedor.iReader.local.fileindex;

import android.view.MotionEvent;
import android.view.View;

class FileIndexTouchListener implements View.OnTouchListener {
    final FileIndexListView listView;

    FileIndexTouchListener(FileIndexListView v) {
        this.listView = v;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return listView.gestureDetector.onTouchEvent(event);
    }
}
