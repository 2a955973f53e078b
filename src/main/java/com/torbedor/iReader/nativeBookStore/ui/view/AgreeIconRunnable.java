/*
 * Picks the agree icon for an AgreeView from its agreeState, then asks the view to redraw so the
 * new icon appears.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.support.v4.view.ViewCompat;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

class AgreeIconRunnable implements Runnable {
    final AgreeView view;

    AgreeIconRunnable(AgreeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // State 1 selects the first drawable; any other value selects the second.
        if(this.view.agreeState == 1) {
            this.view.agreeIcon = VolleyLoader.getInstance().get(this.view.getContext(), R.drawable.book_detail_zan1);
        } else {
            this.view.agreeIcon = VolleyLoader.getInstance().get(this.view.getContext(), R.drawable.book_detail_zan2);
        }

        // The redraw is scheduled for the next animation frame rather than run at once.
        ViewCompat.postInvalidateOnAnimation(this.view);
    }
}
