package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Asks the user once to rate the app in the store. Each scene has an SPHelper switch that turns
 * the prompt on; showing the prompt turns it off again.
 */
public final class RatingHelper {
    public enum RatingScene {
        BOOK_SHELF("RatingBookShelf");

        final String prefKey;

        RatingScene(String prefKey) {
            this.prefKey = prefKey;
        }
    }

    private RatingHelper() {
    }

    public static void show(RatingScene scene) {
        final Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Cleared before the dialog is shown, so the switch ends up off whether the user confirms,
        // cancels or dismisses the prompt.
        SPHelper.getInstance().setBoolean(scene.prefKey, false);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rating_prompt)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> openStorePage(activity))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private static void openStorePage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            APP.showToast(R.string.tip_openbook_fail_nosupport);
        }
    }
}
