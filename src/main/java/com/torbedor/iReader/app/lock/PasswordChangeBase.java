/*
 * Builds a two-field password form in code; submit checks the current password against the stored
 * hash before storing the new one.
 */
package com.torbedor.iReader.app.lock;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.read.R;

/**
 * Changes the app lock password: the current password, then the new one. Returns RESULT_OK when
 * the password was changed.
 */
public class PasswordChangeBase extends ActivityBase {
    private EditText mOldField;
    private EditText mNewField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = PasswordViews.createRoot(this);
        mOldField = PasswordViews.addPasswordField(root, R.string.app_lock_old_password_hint);
        mNewField = PasswordViews.addPasswordField(root, R.string.app_lock_new_password_hint);
        PasswordViews.addOkButton(root).setOnClickListener(v -> submit());
        setContentView(root);
        // Canceled stays the result unless submit succeeds, so leaving with back reports no
        // change.
        setResult(RESULT_CANCELED);
    }

    private void submit() {
        AppLockStatusManager manager = AppLockStatusManager.getInstance();
        String newPassword = mNewField.getText().toString();
        // A wrong current password clears that field and keeps the screen open; the new field is
        // left as typed.
        if (!manager.checkPassword(mOldField.getText().toString())) {
            mOldField.setText("");
            return;
        }
        // An empty new password or one shorter than four characters is ignored without feedback.
        if (!AppLockStatusManager.isValidPassword(newPassword)) {
            return;
        }
        manager.changePassword(newPassword);
        setResult(RESULT_OK);
        finish();
    }
}
