package com.torbedor.iReader.active.welfare;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Detail page of one welfare task, whose id is the "task_id" extra.
 */
public class ActivityMissionDetail extends ActivityBase {
    public static final String EXTRA_TASK_ID = "task_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
