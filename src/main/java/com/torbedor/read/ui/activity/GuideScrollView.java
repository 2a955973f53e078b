package com.torbedor.read.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view of the guide pages. After the finger lifts it polls the scroll position
 * (ScrollCheckRunnable) until the fling stops, calling onScrolling while it still moves.
 */
public class GuideScrollView extends ScrollView {
    boolean scrollChecking;
    int lastScrollY;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable scrollCheckTask = new ScrollCheckRunnable(this);

    public GuideScrollView(Context context) {
        super(context);
    }

    public GuideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrollChecking = false;
                handler.removeCallbacks(scrollCheckTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(scrollCheckTask);
                handler.postDelayed(scrollCheckTask, GuideConstants.DELAY_SHORT);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Called on each check while the view is still scrolling.
     */
    void onScrolling() {
        invalidate();
    }
}
