/*
 * Keeps a reference to one NewUserGuide and forwards every click to its package-private nextStep,
 * so it must live in the guide's package.
 */
package com.torbedor.iReader.home.guide;

import android.view.View;

/**
 * 点击新手引导提示框时进入下一步引导。
 */
class NewUserGuideClickListener implements View.OnClickListener {

    final NewUserGuide guide;

    NewUserGuideClickListener(NewUserGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        guide.nextStep();
    }
}
