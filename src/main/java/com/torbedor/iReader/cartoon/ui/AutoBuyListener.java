package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.cartoon.CartoonHelper;

/** Turns buying the next chapter automatically on or off; the row shows a check mark when on. */
class AutoBuyListener implements ListenerSlideText {
    final ActivitySettingCartoon activity;

    AutoBuyListener(ActivitySettingCartoon activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideClick(View v) {
        boolean enable = !CartoonHelper.isAutoBuyEnable();
        CartoonHelper.setAutoBuyEnable(enable);
        ((Line_SlideText) v).getValueTextView().setText(enable ? "\u2713" : "");
    }
}
