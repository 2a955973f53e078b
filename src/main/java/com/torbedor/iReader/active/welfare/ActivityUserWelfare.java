package com.torbedor.iReader.active.welfare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Welfare page for one welfare type (1 new user, 2 tasks, 3 daily, 4 new books), given in the
 * "type" extra.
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
        setContentView(new FrameLayout(this));
    }
}
