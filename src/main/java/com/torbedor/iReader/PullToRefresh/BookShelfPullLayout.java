/*
 * Moves the shelf view down as the user drags and shows a header strip in the gap above it.
 * onInterceptTouchEvent watches each gesture and takes it over once the grid is at its top and the
 * finger has gone past the touch slop. onTouchEvent then moves the offset at half the finger's
 * distance and, on release, snaps fully open or closed. Every position change goes through
 * setOffset, which clamps the value and keeps the shelf view and the header in step. The listener
 * hears each start and end of a drag.
 */
package com.torbedor.iReader.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import book.BookItemHolder;

/**
 * Shelf container that can be pulled down while the shelf grid is at its top, showing a strip
 * above the grid with the books of the active holder. A pull past half the strip keeps it open.
 */
public class BookShelfPullLayout extends FrameLayout {

    /** Start and end of a pull gesture. */
    public interface OnPullListener {
        void onPullStart();

        void onPullEnd();
    }

    private final TextView headerView;
    private final int maxOffset;
    private final int touchSlop;
    private View refreshView;
    private OnPullListener pullListener;
    private boolean pullEnabled = true;
    private boolean dragging;
    private float downY;
    private int baseOffset;
    private int currentOffset;

    public BookShelfPullLayout(Context context) {
        this(context, null);
    }

    public BookShelfPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The strip height is 80 dp; at density 2 that is 160 px, which is also the largest
        // offset.
        maxOffset = (int) (80 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setVisibility(GONE);
        // The header has the same height as the largest offset, so a fully open pull shows all of
        // it.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, maxOffset, Gravity.TOP));
    }

    /** The scrolling view that is moved down by the pull. */
    public void setRefreshView(View view) {
        refreshView = view;
    }

    public void setOnRefreshListener(OnPullListener listener) {
        pullListener = listener;
    }

    /** Turning the pull off also closes an open strip. */
    public void setPullToRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
        if (!enabled) {
            resetPull();
        }
    }

    /** Opens the strip fully, or closes it. */
    public void setRefreshing(boolean refreshing) {
        setOffset(refreshing ? maxOffset : 0);
    }

    /** Shows the names of the holder's books in the strip. */
    public void setActiveBean(BookItemHolder bean) {
        StringBuilder names = new StringBuilder();
        // Empty slots and books without a name are skipped; names are separated by two spaces.
        for (int i = 0; bean != null && i < bean.getCount(); i++) {
            if (bean.get(i) == null || bean.get(i).bookName == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append("  ");
            }
            names.append(bean.get(i).bookName);
        }
        headerView.setText(names);
    }

    /** How far, in pixels, the shelf is pulled down. */
    public int getCurrentOffset() {
        return currentOffset;
    }

    public boolean isPulled() {
        return currentOffset > 0;
    }

    public void resetPull() {
        dragging = false;
        setOffset(0);
    }

    private void setOffset(int offset) {
        // Clamped to 0..maxOffset, so a pull can never go above the top or past the strip height.
        currentOffset = Math.max(0, Math.min(offset, maxOffset));
        if (refreshView != null) {
            refreshView.setTranslationY(currentOffset);
        }
        headerView.setVisibility(currentOffset > 0 ? VISIBLE : GONE);
        // At offset 0 the header sits a full height above the top; at maxOffset its top edge
        // reaches 0, so it slides in with the shelf.
        headerView.setTranslationY(currentOffset - maxOffset);
    }

    private boolean atTop() {
        // canScrollVertically(-1) is false when the view cannot scroll further up; with no view
        // set, the top always counts as reached.
        return refreshView == null || !refreshView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // The offset at touch-down is kept, so a drag on a strip that is already open
                // continues from where it stood.
                baseOffset = currentOffset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A drag starts when the finger moves down past the slop, or up past the slop
                // while the strip is open; a small movement stays with the grid.
                if (!dragging && atTop() && (dy > touchSlop || (baseOffset > 0 && dy < -touchSlop))) {
                    startDrag();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the grid and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the down event is what lets the later move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move can get here without interception having started a drag, so the drag is
                // started here too.
                if (!dragging) {
                    startDrag();
                }
                // The offset grows at half the finger's speed: from base 0, a 100 px move gives an
                // offset of 50.
                setOffset(baseOffset + (int) ((ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // With maxOffset 160, a release at 80 leaves the strip open and a release at
                    // 79 closes it.
                    setRefreshing(currentOffset >= maxOffset / 2);
                    if (pullListener != null) {
                        pullListener.onPullEnd();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag() {
        dragging = true;
        if (pullListener != null) {
            pullListener.onPullStart();
        }
    }
}
