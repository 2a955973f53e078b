/*
 * Static helpers that build a password screen in code: a vertical LinearLayout, then a masked
 * numeric field and an OK button appended in call order. Each added view is returned so the caller
 * can read the input and attach a click listener.
 */
package com.torbedor.iReader.app.lock;

import android.app.Activity;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Builds the plain password screens of the app lock in code.
 */
public final class PasswordViews {
    private PasswordViews() {
    }

    public static LinearLayout createRoot(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    public static EditText addPasswordField(LinearLayout root, int hintRes) {
        EditText field = new EditText(root.getContext());
        field.setHint(hintRes);
        // Number class plus the password variation gives a digits-only keyboard and hides the
        // typed characters.
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        field.setSingleLine(true);
        root.addView(field);
        return field;
    }

    public static Button addOkButton(LinearLayout root) {
        Button ok = new Button(root.getContext());
        ok.setText(android.R.string.ok);
        root.addView(ok);
        return ok;
    }
}
