/*
 * When the gift popup is dismissed, clears the shared NewUserGiftState.isShowing flag that
 * GiftPopupWindow.show sets, so the two stay paired.
 */
package com.torbedor.iReader.home.view;

import android.widget.PopupWindow;

import gift.NewUserGiftState;

class GiftDismissListener implements PopupWindow.OnDismissListener {

    final GiftPopupWindow giftPopup;

    GiftDismissListener(GiftPopupWindow popup) {
        this.giftPopup = popup;
    }

    @Override
    public void onDismiss() {
        NewUserGiftState.isShowing = false;
    }
}
