/*
 * Title-bar back icon of the create screen. It goes through onBackPressed, so the activity's
 * normal back handling applies rather than a direct finish.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Title-bar back icon of the create screen.
 */
class CreaterBackClickListener implements View.OnClickListener {
    final ActivityBookListCreater activity;

    CreaterBackClickListener(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
