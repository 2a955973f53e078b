package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * The screen that hosts the login views, used to open further screens.
 */
class LoginHost {
    final Activity context;

    LoginHost(Activity context) {
        this.context = context;
    }

    void startActivity(Intent intent) {
        context.startActivity(intent);
    }
}
