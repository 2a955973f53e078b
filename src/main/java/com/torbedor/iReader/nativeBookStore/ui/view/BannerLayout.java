/*
 * A ViewPager of banners sits under a row of indicator dots, one dot per adapter page. While the
 * view is attached to a window, a main-thread handler schedules an auto-scroll message after
 * scrollInterval. The handler's callback and the page listener are separate classes that are given
 * this view, so they can reach its package-visible fields.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * Store banner: a pager of banner pictures that advances on its own every scrollInterval while
 * attached, with one indicator dot per real banner.
 */
public class BannerLayout extends FrameLayout {
    ViewPager viewPager;
    Handler handler;
    int scrollMessage = 1;
    long scrollInterval = 4000L;
    boolean autoScrollEnabled = true;
    int currentPosition;
    int realCount;
    private final LinearLayout indicator;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The main looper makes the scroll callback run on the UI thread, where the pager may be
        // changed.
        handler = new Handler(Looper.getMainLooper(), new BannerAutoScrollCallback(this));
        viewPager.addOnPageChangeListener(new BannerPageChangeListener(this));
    }

    /** Shows the adapter's banners, one indicator dot for each. */
    public void setAdapter(PagerAdapter adapter) {
        // realCount and the dots are set only here, so they match the adapter's count at the time
        // of this call.
        realCount = adapter.getCount();
        indicator.removeAllViews();
        int size = Util.dipToPixel(getContext(), 8);
        for (int i = 0; i < realCount; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.banner_indicator_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Size is 8dp, for example 24px at 3x density. Each dot is then 24px square, with 12px
            // margins on each side and 24px above and below.
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new ScalePageTransformer());
        // The pager's current item decides which dot starts out selected.
        selectIndicator(viewPager.getCurrentItem());
    }

    /** Marks the indicator dot of the banner at index as the current one. */
    public void selectIndicator(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View dot = indicator.getChildAt(i);
            // An index with no matching dot leaves every dot unselected.
            dot.setSelected(i == index);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing any pending message first keeps at most one scroll queued, even if the view is
        // attached again.
        handler.removeMessages(scrollMessage);
        handler.sendEmptyMessageDelayed(scrollMessage, scrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending message stops auto-scroll while the view is detached.
        handler.removeMessages(scrollMessage);
        super.onDetachedFromWindow();
    }

    /** One banner: the address of its picture. */
    public static class BannerItem {
        private final String url;

        public BannerItem(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
