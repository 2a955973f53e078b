package com.torbedor.iReader.account.Login.ui;

/**
 * The choice made on the login-method view.
 */
public interface SmsLoginListener {
    void onSmsLogin();

    void onOtherLogin();

    void onSkip();
}
