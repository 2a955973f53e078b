package com.torbedor.iReader.app.ui;

import android.app.ActivityGroup;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowControl;

/**
 * Base of a screen that hosts inner activities (getCurrentActivity gives the shown one), with the
 * same message handler as the other base activities.
 */
public class MainBaseActivity extends ActivityGroup {
    private final ActivityUiHelper mUiHelper = new ActivityUiHelper(this);
    protected Handler mHandler = mUiHelper.createHandler(msg -> {
        onHandleMessage(msg);
        return true;
    });

    @Override
    protected void onResume() {
        super.onResume();
        APP.onActivityChanged(this);
    }

    @Override
    protected void onDestroy() {
        mUiHelper.release();
        mHandler.removeCallbacksAndMessages(null);
        if (APP.getCurrActivity() == this) {
            APP.onActivityChanged(null);
        }
        super.onDestroy();
    }

    /** Messages that are not toasts or dialogs of APP end up here. */
    protected void onHandleMessage(Message msg) {
    }

    public Handler getHandler() {
        return mHandler;
    }

    public WindowControl getWindowControl() {
        return mUiHelper.getWindowControl();
    }

    public void setCancelCallback(APP.CancelCallback callback, Object data) {
        mUiHelper.setCancelCallback(callback, data);
    }

    public void cancelProgressDialog() {
        mUiHelper.cancelProgressDialog();
    }

    public void setDialogEventListener(ListenerDialogEvent listener, Object obj) {
        mUiHelper.setDialogEventListener(listener, obj, null);
    }
}
