package com.torbedor.iReader.account;

/**
 * Progress of an account bind started through {@link BindCallbacks}.
 */
public interface BindingListener {
    void onBundStart();

    void onBundComplete(boolean isSilent, int errorCode);

    void onBundCancel();
}
