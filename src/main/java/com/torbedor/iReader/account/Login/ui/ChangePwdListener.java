package com.torbedor.iReader.account.Login.ui;

/**
 * The user asked to change the password another way (by phone instead of the old password, or
 * from the phone login).
 */
public interface ChangePwdListener {
    void onChangePwdClick();
}
