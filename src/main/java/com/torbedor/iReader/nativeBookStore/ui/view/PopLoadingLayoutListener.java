/*
 * One-shot layout listener that starts a StorePopLoadingView's loading animation after its first
 * global layout.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.view.ViewTreeObserver;

class PopLoadingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StorePopLoadingView view;

    PopLoadingLayoutListener(StorePopLoadingView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        this.view.startLoading();
        // Removing itself stops later layouts from starting the animation again.
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
