/*
 * Opens the server's daily sign-in page in the app's web screen, then finishes right away, so this
 * activity never shows a screen of its own.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Daily sign-in entry: opens the server's sign-in page (Sign.Index) in the app's web screen and
 * closes itself.
 */
public class ActivitySign extends ActivityBase {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ActivitySign.class);
        // A context that is not an Activity, such as the application, needs NEW_TASK or the
        // platform refuses the start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context) {
        launch(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Online.startOnlineURL(this, URL.appendParams("/app/app.php?ca=Sign.Index"), false);
        finish();
    }
}
