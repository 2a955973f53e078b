package com.torbedor.iReader.account;

/**
 * Progress of a third-party or phone bind / sign-in.
 */
public interface BindCallback {
    void onBundStart();

    void onBundComplete(boolean isSuccess, int errorCode);

    void onBundCancel();
}
