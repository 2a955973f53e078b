package com.torbedor.iReader.account.ui;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;

import login.LoginChecker;

/**
 * A screen of the signed-in account: logged out, it asks for a login first and closes without one.
 */
public abstract class AccountActivityBase extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginChecker.checkLogin(this)) {
            show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login LoginChecker asked for (28672).
        if (requestCode == 28672) {
            if (resultCode == RESULT_OK) {
                show();
            } else {
                finish();
            }
        }
    }

    /** Builds the screen for the signed-in account. */
    protected abstract void show();
}
