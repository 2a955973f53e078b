package com.torbedor.iReader.applock;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.lock.AppLockStatusManager;
import com.torbedor.iReader.app.lock.PasswordViews;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.read.R;

/**
 * The lock screen: closes when the app lock is off or the right password is typed. Back sends the
 * app to the background instead of passing the lock.
 */
public class ActivityAppLock extends ActivityBase {
    private EditText mPasswordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppLockStatusManager.getInstance().isAppLockEnabled()) {
            finish();
            return;
        }
        AppLockStatusManager.getInstance().setAppLockStatus(true);
        LinearLayout root = PasswordViews.createRoot(this);
        mPasswordField = PasswordViews.addPasswordField(root, R.string.app_lock_password_hint);
        PasswordViews.addOkButton(root).setOnClickListener(v -> unlock());
        setContentView(root);
    }

    private void unlock() {
        if (AppLockStatusManager.getInstance().checkPassword(mPasswordField.getText().toString())) {
            AppLockStatusManager.getInstance().setAppLockStatus(false);
            finish();
        } else {
            mPasswordField.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
