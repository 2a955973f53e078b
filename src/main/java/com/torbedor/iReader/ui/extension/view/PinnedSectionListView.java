/*
 * Paints a copy of the current section row over the top of the list after the children have drawn.
 * On each dispatchDraw it unwraps a header adapter, scans back from the first visible position for
 * a pinned view type, gets and lays out that row through the adapter, and shifts it up when the
 * next section row reaches it. pinnedView and pinnedViewType carry the last pinned row between
 * draws so it can be reused as the convert view. Adapters that are not PinnedSectionListAdapter
 * get plain ListView drawing.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (view types the adapter calls pinned) stay drawn at the top while
 * their section scrolls; the next section row pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

    /** Adapter that tells which view types are section rows. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Called with view types, not positions; it should give true for section-row types.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    private final Paint shadowPaint = new Paint();
    private final int shadowSize;
    private boolean shadowVisible = true;
    private View pinnedView;
    /**
     * -1 means no row has been pinned yet, so the first draw passes no convert view.
     */
    private int pinnedViewType = -1;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowSize = (int) (4 * getResources().getDisplayMetrics().density);
        // Vertical gradient from translucent black to transparent over shadowSize, clamped beyond.
        shadowPaint.setShader(new LinearGradient(0, 0, 0, shadowSize, 0x33000000, 0x00000000, Shader.TileMode.CLAMP));
    }

    /** Whether a shadow is drawn under the pinned row. */
    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the pinned copy paints over them.
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // Headers and footers are added through a wrapper; the section types belong to the
            // caller's adapter.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
        // Adapter position of the first visible row; negative while a header is on top, so the
        // scan below finds nothing.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = -1;
        // Clamped to the last item, since a footer can be first visible; walks back to the nearest
        // section row at or above.
        for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
            if (pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        // With no section above, or when the section row itself is first and fully visible, the
        // list's own drawing suffices.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        int viewType = adapter.getItemViewType(section);
        // The kept view is offered for reuse only when its type matches, so the adapter never gets
        // a view of another type.
        View view = adapter.getView(section, viewType == pinnedViewType ? pinnedView : null, this);
        pinnedView = view;
        pinnedViewType = viewType;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact list width, free height, so the row takes its natural height.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());

        // The next section row below pushes the pinned row up as it arrives.
        int offset = 0;
        // Starts at the second child and maps each child to first + i, stopping past the adapter's
        // items.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= adapter.getCount()) {
                break;
            }
            if (pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position))) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < view.getMeasuredHeight()) {
                    // With a 40 pixel pinned row and the next section top at 25, offset is -15 and
                    // the pinned row is drawn 15 pixels higher.
                    offset = top - view.getMeasuredHeight();
                }
                break;
            }
        }
        canvas.save();
        // Padding plus offset places the row at the list's top inner edge, pushed up as needed.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        view.draw(canvas);
        if (shadowVisible) {
            // Moves below the pinned row so the shadow starts at its bottom edge.
            canvas.translate(0, view.getMeasuredHeight());
            canvas.drawRect(0, 0, width, shadowSize, shadowPaint);
        }
        canvas.restore();
    }
}
