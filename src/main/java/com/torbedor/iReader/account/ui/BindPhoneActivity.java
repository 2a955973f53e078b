package com.torbedor.iReader.account.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Stand-in for the bind-phone screen: binding is done by the sign-in service, which is not
 * rebuilt, so nothing is bound and the screen returns RESULT_CANCELED.
 */
public class BindPhoneActivity extends ActivityBase {
    /** Extra key: which bind style the screen is opened for. */
    public static final String BIND_STYLE = "bind_style";
    /** The app-lock phone token is the account's own phone token. */
    public static final int APP_FIRST = 1;
    /** The app-lock phone token differs from the account's phone token. */
    public static final int APP_SECOND = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setResult(RESULT_CANCELED);
    }
}
