package com.torbedor.iReader.online;

import com.torbedor.iReader.account.BindCallback;
import com.torbedor.iReader.account.PhoneBinder;

/**
 * Follows a phone bind started from a link, so no second bind starts while one runs.
 */
class BindPhoneListener implements BindCallback {
    final PhoneBinder binder;

    BindPhoneListener(PhoneBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onBundStart() {
        DeepLinkHandler.sBinding = true;
    }

    @Override
    public void onBundComplete(boolean isSuccess, int errorCode) {
        DeepLinkHandler.sBinding = false;
    }

    @Override
    public void onBundCancel() {
        DeepLinkHandler.sBinding = false;
    }
}
