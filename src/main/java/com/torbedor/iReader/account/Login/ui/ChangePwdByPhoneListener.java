package com.torbedor.iReader.account.Login.ui;

/**
 * Receives the new password set after the phone was verified.
 */
public interface ChangePwdByPhoneListener {
    void onSubmit(String newPassword);
}
