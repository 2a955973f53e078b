package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Stand-in for the sign-in screen: sign-in is a service that is not rebuilt, so this screen never
 * logs in and always returns RESULT_CANCELED.
 */
public class LoginActivity extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setResult(RESULT_CANCELED);
    }
}
