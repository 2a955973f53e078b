/*
 * Click listener bound to one child index of a BaseStoryCoverView; it forwards clicks to the
 * view's item click listener.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.view.View;

class StoryCoverClickListener implements View.OnClickListener {
    final BaseStoryCoverView storyCover;
    final int index;

    StoryCoverClickListener(BaseStoryCoverView storyCover, int index) {
        this.storyCover = storyCover;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if(this.storyCover.itemClickListener != null) {
            // Reports the stored index and the child at that index rather than the clicked view;
            // without a listener the click is dropped.
            this.storyCover.itemClickListener.onItemClick(this.index, this.storyCover.getChildAt(this.index));
        }

    }
}
