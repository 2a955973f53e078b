package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Recharge records entry: opens the server's recharge-record page in the app's web screen and
 * closes itself.
 */
public class ActivityChargeRecoder extends ActivityBase {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ActivityChargeRecoder.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Online.startOnlineURL(this, URL.appendParams("/app/app.php?ca=Charge.Record"), false);
        finish();
    }
}
