/*
 * Reacts to an account bind started by WelcomeActivity. It shows toasts as the bind proceeds. On
 * completion or cancel it sets flag 1 in the activity's readyFlags and sends message 15, so the
 * activity rechecks whether startup may continue.
 */
package com.torbedor.read.ui.activity;

import com.torbedor.iReader.account.BindCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

class AlipayLoginListener implements BindCallback {

    final WelcomeActivity activity;

    AlipayLoginListener(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void onBundStart() {
        APP.showToast(APP.getString(R.string.use_alipay));
    }

    @Override
    public void onBundComplete(boolean isSuccess, int desObj) {
        String log = isSuccess ? APP.getString(R.string.alipay_login_success)
                : APP.getString(R.string.alipay_login_failed);
        // Flag 1 is set on failure as well as success, so a failed bind still lets the splash move
        // on.
        activity.readyFlags = activity.readyFlags | 1;
        APP.showToast(log);
        activity.handler.sendEmptyMessage(15);
    }

    @Override
    public void onBundCancel() {
        activity.readyFlags = activity.readyFlags | 1;
        activity.handler.sendEmptyMessage(15);
    }

}
