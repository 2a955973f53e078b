/*
 * Runs once, after the root view's next global layout: it asks the new-user guide to lay itself
 * out again, then removes itself from the root layout's view tree observer.
 */
package com.torbedor.iReader.home;

import android.view.ViewTreeObserver;

import com.torbedor.iReader.home.guide.NewUserGuide;

class NewUserGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomeActivity activity;
    final NewUserGuide guide;

    NewUserGuideLayoutListener(HomeActivity homePage, NewUserGuide guide) {
        this.activity = homePage;
        this.guide = guide;
    }

    @Override
    public void onGlobalLayout() {
        this.guide.requestRelayout();
        ViewTreeObserver observer = activity.rootLayout.getViewTreeObserver();
        observer.removeGlobalOnLayoutListener(this);
    }
}
