package com.torbedor.iReader.account.ui;

import com.torbedor.iReader.account.Login.ui.LoginActivity;

/**
 * The bind-phone screen: the login screen opened in its bind state (phone, code, then a password).
 * It returns RESULT_OK once the phone is bound and the password set.
 */
public class BindPhoneActivity extends LoginActivity {
    /** Extra key: which bind style the screen is opened for. */
    public static final String BIND_STYLE = "bind_style";
    /** The app-lock phone token is the account's own phone token. */
    public static final int APP_FIRST = 1;
    /** The app-lock phone token differs from the account's phone token. */
    public static final int APP_SECOND = 2;

    @Override
    protected int firstState() {
        return 101;
    }
}
