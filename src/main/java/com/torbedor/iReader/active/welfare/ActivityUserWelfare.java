package com.torbedor.iReader.active.welfare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;

import java.util.Collections;

import welfare.WelfareView;

/**
 * Welfare page for one welfare type (1 new user, 2 tasks, 3 daily, 4 new books), given in the
 * "type" extra: the tasks or new-book activities the server holds for it.
 */
public class ActivityUserWelfare extends ActivityBase {
    public static final String EXTRA_TYPE = "type";

    public static void launch(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityUserWelfare.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = String.valueOf(getIntent().getIntExtra(EXTRA_TYPE, 0));
        setContentView(new WelfareView(this, "/welfare/page", Collections.singletonMap("type", type)));
    }
}
