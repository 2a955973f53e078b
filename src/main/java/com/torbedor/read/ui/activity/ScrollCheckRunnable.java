/*
 * Polls a GuideScrollView every DELAY_SHORT ms while it scrolls. Each run compares scrollY with
 * the last sample. While it keeps changing, the run calls onScrolling and reposts scrollCheckTask.
 * Once two samples match, polling stops and lastScrollY resets to 0.
 */
package com.torbedor.read.ui.activity;

class ScrollCheckRunnable implements Runnable {
    final GuideScrollView scrollView;

    ScrollCheckRunnable(GuideScrollView view) {
        this.scrollView = view;
    }

    @Override
    public void run() {
        scrollView.scrollChecking = true; // 检测
        if (scrollView.lastScrollY == scrollView.getScrollY()) {
            scrollView.lastScrollY = 0;
            scrollView.handler.removeCallbacks(scrollView.scrollCheckTask);
            return;
        }
        scrollView.lastScrollY = scrollView.getScrollY();
        // 不断检测滚动
        scrollView.onScrolling();
        scrollView.handler.postDelayed(scrollView.scrollCheckTask, GuideConstants.DELAY_SHORT);
    }

}
