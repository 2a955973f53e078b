/*
 * Handler callback that drives a BannerLayout's auto-scroll: each scroll message moves the pager
 * forward one page and schedules the next message, so the timer repeats itself.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.os.Handler;
import android.os.Message;

class BannerAutoScrollCallback implements Handler.Callback {
    final BannerLayout layout;

    BannerAutoScrollCallback(BannerLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean handleMessage(Message message) {
        // If the message is of another kind, the pager is null or auto-scroll is off, no next
        // message is sent, and the chain stops.
        if(message.what == this.layout.scrollMessage && this.layout.viewPager != null && this.layout.autoScrollEnabled) {
            this.layout.viewPager.setCurrentItem(this.layout.viewPager.getCurrentItem() + 1, true);
            this.layout.handler.sendEmptyMessageDelayed(this.layout.scrollMessage, this.layout.scrollInterval);
        }

        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
