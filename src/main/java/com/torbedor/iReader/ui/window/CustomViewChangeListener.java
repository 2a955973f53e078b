package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;

/** Moves the tab mark of WindowReadCustom along when its pages are swiped. */
class CustomViewChangeListener implements ScrollerFullScreenHorizontal.OnChangeViewListener {
    final WindowReadCustom window;

    CustomViewChangeListener(WindowReadCustom window) {
        this.window = window;
    }

    @Override
    public void onChangeView(int index) {
        window.tabSwitch.setCurrentTab(index);
    }
}
