package com.torbedor.iReader.app.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.read.R;

/**
 * Turns the app lock on or off from the settings switch. When the lock is off, the password typed
 * here becomes the lock password and the lock is turned on; when it is on, the current password
 * turns it off.
 */
public class PasswordCreateBase extends ActivityBase {
    public static final String EXTRA_USE_FOR = "use_for";
    public static final int USE_FOR_APP_LOCK = 1;

    private EditText mPasswordField;

    public static Intent newIntent(Context context, int useFor) {
        Intent intent = new Intent(context, PasswordCreateBase.class);
        intent.putExtra(EXTRA_USE_FOR, useFor);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = PasswordViews.createRoot(this);
        mPasswordField = PasswordViews.addPasswordField(root, R.string.app_lock_password_hint);
        PasswordViews.addOkButton(root).setOnClickListener(v -> submit());
        setContentView(root);
    }

    private void submit() {
        AppLockStatusManager manager = AppLockStatusManager.getInstance();
        String password = mPasswordField.getText().toString();
        if (manager.isAppLockEnabled()) {
            if (!manager.checkPassword(password)) {
                mPasswordField.setText("");
                return;
            }
            manager.enableAppLock(null);
        } else {
            if (!AppLockStatusManager.isValidPassword(password)) {
                return;
            }
            manager.enableAppLock(password);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLockStatusManager.getInstance().mRequestAppLockStatus = false;
    }
}
