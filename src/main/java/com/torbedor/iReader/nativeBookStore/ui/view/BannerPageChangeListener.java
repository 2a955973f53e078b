/*
 * Keeps a BannerLayout's current position and page indicator in step with the pager.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final BannerLayout layout;

    BannerPageChangeListener(BannerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        this.layout.currentPosition = position;
        // Auto-scroll keeps raising the pager index, so modulo maps it to a real page; with
        // realCount 4, page 9 lights indicator 1.
        this.layout.selectIndicator(position % this.layout.realCount);
    }
}
