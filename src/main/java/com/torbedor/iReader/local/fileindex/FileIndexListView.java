package com.torbedor.iReader.local.fileindex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List of the book index; a double tap on it jumps back to the top of the list.
 */
public class FileIndexListView extends ListView {
    final GestureDetector gestureDetector;

    public FileIndexListView(Context context) {
        this(context, null);
    }

    public FileIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setSelection(0);
                return true;
            }
        });
        setOnTouchListener(new FileIndexTouchListener(this));
    }
}
