package com.torbedor.iReader.online.ui.booklist;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Outcome of a create request from the create screen: success closes it, failure shows the reason.
 */
class CreaterResultCallback implements ActivityBookListCreater.CreateCallback {
    final ActivityBookListCreater activity;

    CreaterResultCallback(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.setResult(android.app.Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(int errorcode, String msg) {
        APP.showToast(TextUtils.isEmpty(msg) ? APP.getString(R.string.net_error_toast) : msg);
    }
}
