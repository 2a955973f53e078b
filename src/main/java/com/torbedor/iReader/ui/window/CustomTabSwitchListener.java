package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.View.box.HLineSwitchAnimation;

/** Scrolls WindowReadCustom to the page of the chosen tab. */
class CustomTabSwitchListener implements HLineSwitchAnimation.ListenerSwitchTab {
    final WindowReadCustom window;

    CustomTabSwitchListener(WindowReadCustom window) {
        this.window = window;
    }

    @Override
    public void onSwitchTab(int index) {
        window.scrollView.snapToScreen(index);
    }
}
