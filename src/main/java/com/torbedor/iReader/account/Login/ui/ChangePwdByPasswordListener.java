package com.torbedor.iReader.account.Login.ui;

/**
 * Receives a password change made with the old password.
 */
public interface ChangePwdByPasswordListener {
    void onSubmit(String oldPassword, String newPassword);
}
