/*
 * Lays its children out side by side, each exactly as wide as the view, and moves between them by
 * scrolling its own content. Touch drags scroll directly, kept within the first and last pages. On
 * release, snapToScreen picks the nearest page, starts a Scroller animation and notifies the
 * listener; computeScroll then applies the animation frame by frame until it ends.
 */
package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as this view; a horizontal swipe (or snapToScreen) moves to
 * the next page, and the listener hears which page is shown.
 */
public class ScrollerFullScreenHorizontal extends ViewGroup {

    /** The page at index is now shown. */
    public interface OnChangeViewListener {
        void onChangeView(int index);
    }

    private static final int SNAP_DURATION = 300;
    private final Scroller scroller;
    private final int touchSlop;
    private OnChangeViewListener listener;
    private int currentScreen;
    private float downX;
    private float lastX;
    private boolean dragging;

    public ScrollerFullScreenHorizontal(Context context) {
        this(context, null);
    }

    public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnChangeViewListener(OnChangeViewListener listener) {
        this.listener = listener;
    }

    /** Scrolls to the page at index. */
    public void snapToScreen(int index) {
        // Clamps to the valid pages; with no children the range collapses to page 0.
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        int dx = index * getWidth() - getScrollX();
        // Only starts the animation; invalidate leads to computeScroll, which moves the content.
        // The listener below is called at the start, before the page is reached.
        scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        invalidate();
        if (index != currentScreen) {
            currentScreen = index;
            if (listener != null) {
                listener.onChangeView(index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are forced to the full width but get the parent's height spec; this view
            // takes the tallest child's height within that spec.
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        if (changed) {
            // After a size change the scroll is reset, so the current page stays aligned with the
            // new width.
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // If a snap is still running, the gesture is taken at once so that onTouchEvent
                // can stop it.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured from the down point. Once it passes the system touch slop,
                // the drag is claimed and children stop getting the gesture.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                // Finger movement is inverted into scroll: moving the finger left by 40 pixels
                // raises scrollX by 40. The value is then kept between 0 and the last page's
                // offset.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getWidth() > 0) {
                    // Rounds to the nearest page: with width 1080, scrollX 600 gives (600 + 540) /
                    // 1080 = 1, while scrollX 500 gives 0.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Redraws until the Scroller reports it is finished, which makes this method run again
            // on the next frame.
            postInvalidate();
        }
    }
}
