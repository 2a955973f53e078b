package com.torbedor.iReader.home.view;

import android.view.View;

/**
 * Close button of the new-user gift popup: dismisses it.
 */
class GiftCloseClickListener implements View.OnClickListener {
    final GiftPopupWindow giftPopup;

    GiftCloseClickListener(GiftPopupWindow popup) {
        this.giftPopup = popup;
    }

    @Override
    public void onClick(View v) {
        giftPopup.dismiss();
    }
}
