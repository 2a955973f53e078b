/*
 * Lays out the home screen from six children at fixed indexes: header, content, divider, bottom
 * tab bar, overlay and popup, so the view needs at least six children in that order. The tab bar
 * is pinned to the bottom at the home_tab_bottom_height dimension, the content fills the space
 * above it, the divider sits just above the tab bar, and the last two children cover the whole
 * view. drawChild skips the other children while the fragment container holds pages, and
 * postRedraw schedules a redraw on the next animation frame.
 */
package com.torbedor.iReader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.ui.extension.view.FragmentFrameLayout;
import com.torbedor.read.R;

public class HomeLayout extends ViewGroup implements Redrawable {
    private static final int HEADER_INDEX = 0;
    private static final int CONTENT_INDEX = 1;
    private static final int DIVIDER_INDEX = 2; // 底部Tab上方的分隔线
    private static final int BOTTOM_TAB_INDEX = 3;
    private static final int OVERLAY_INDEX = 4;
    private static final int POPUP_INDEX = 5;

    public HomeLayout(Context context) {
        super(context);
    }

    public HomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A hidden header is neither measured nor laid out; a visible one gets exactly
        // IMenu.MENU_HEAD_HEI pixels of height.
        if (getChildAt(HEADER_INDEX).getVisibility() == VISIBLE) {
            final int headerHeight = IMenu.MENU_HEAD_HEI;
            getChildAt(HEADER_INDEX).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }

        // 内容区域，高度除去底部Tab
        final int remainingHeight = MeasureSpec.getSize(heightMeasureSpec) - getResources().getDimensionPixelOffset(R.dimen.home_tab_bottom_height);
        // The content height is the full height minus the tab bar, e.g. 1920 - 150 = 1770 px; the
        // header height is not subtracted, and the content also starts at y 0, so the two overlap.
        getChildAt(CONTENT_INDEX).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.EXACTLY));

        // 分隔线，高度 1dp
        int dividerHeight = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelOffset(R.dimen.dp_1), MeasureSpec.EXACTLY);
        getChildAt(DIVIDER_INDEX).measure(widthMeasureSpec,dividerHeight);

        // 布局底部Tab
        int bottomTabHeight = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelOffset(R.dimen.home_tab_bottom_height), MeasureSpec.EXACTLY);
        getChildAt(BOTTOM_TAB_INDEX).measure(widthMeasureSpec, bottomTabHeight);

        // 覆盖整个布局的视图
        getChildAt(OVERLAY_INDEX).measure(widthMeasureSpec, heightMeasureSpec);
        getChildAt(POPUP_INDEX).measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int bottomTabTop = b - getResources().getDimensionPixelOffset(R.dimen.home_tab_bottom_height);
        int headerBottom = getChildAt(HEADER_INDEX).getMeasuredHeight();
        if (getChildAt(HEADER_INDEX).getVisibility() == VISIBLE) {
            getChildAt(HEADER_INDEX).layout(0, 0, r, headerBottom);
        }
        getChildAt(CONTENT_INDEX).layout(0, 0, r, bottomTabTop);
        View divider = getChildAt(DIVIDER_INDEX);
        // The divider ends at bottomTabTop and overlaps the last pixels of the content instead of
        // pushing it up; with bottomTabTop 1770 and a 3 px divider, it spans 1767 to 1770.
        divider.layout(0, bottomTabTop - divider.getMeasuredHeight(), r, bottomTabTop);
        getChildAt(BOTTOM_TAB_INDEX).layout(0, bottomTabTop, r, b);

        getChildAt(OVERLAY_INDEX).layout(0, 0, r - l, b - t);
        getChildAt(POPUP_INDEX).layout(0, 0, r - l, b - t);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        FragmentFrameLayout fragmentContainer = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // The container is looked up by id on every drawChild call, not by index.
            if (view != null && view.getId() == R.id.fragment_container) {
                fragmentContainer = (FragmentFrameLayout) view;
                break;
            }
        }

        // Fragment 容器中有页面时，除非其唯一页面正在动画，否则跳过其他子视图的绘制。
        if (fragmentContainer != null && fragmentContainer.getChildCount() > 0 && child != fragmentContainer) {
            // While a single page is animating (the container's flag, or a view animation that has
            // not ended), the other children still draw so they stay visible behind the
            // transition; with two or more pages they are skipped.
            if (fragmentContainer.getChildCount() == 1) {
                View fragment = fragmentContainer.getChildAt(0);
                if (fragmentContainer.isAnimating || (fragment.getAnimation() != null && !fragment.getAnimation().hasEnded())) {
                    return super.drawChild(canvas, child, drawingTime);
                }
                return true;
            }
            return true;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void postRedraw() {
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
