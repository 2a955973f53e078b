package com.torbedor.iReader.active.welfare;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;

import java.util.Collections;

import welfare.WelfareView;

/**
 * Detail page of one welfare task, whose id is the "task_id" extra: the task and its reward as
 * the server holds them.
 */
public class ActivityMissionDetail extends ActivityBase {
    public static final String EXTRA_TASK_ID = "task_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WelfareView(this, "/welfare/task",
                Collections.singletonMap("id", getIntent().getStringExtra(EXTRA_TASK_ID))));
    }
}
