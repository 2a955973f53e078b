package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The permission dialogs of the splash screen. None can be dismissed without a button.
 */
public final class PermissionDialogs {
    private PermissionDialogs() {
    }

    /**
     * Explains why the permission is needed; OK goes on with the request.
     */
    public static void showRationale(Activity activity, int messageRes, PermissionRequest request) {
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.proceed())
                .show();
    }

    /**
     * After a denial: OK runs listener (which asks again).
     */
    public static void showDenied(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * After "never ask again": both buttons go to listener (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showNeverAsk(Activity activity, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }
}
