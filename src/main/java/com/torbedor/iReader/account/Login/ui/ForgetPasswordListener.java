package com.torbedor.iReader.account.Login.ui;

/**
 * The user forgot the password.
 */
public interface ForgetPasswordListener {
    void onForgetPassword();
}
