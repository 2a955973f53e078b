package com.torbedor.iReader.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torbedor.iReader.account.ui.BindPhoneActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowControl;

/**
 * Base of the app's plain screens: a main-thread handler that shows APP's toasts and dialogs,
 * the coloured status bar, and current-activity tracking for APP.
 */
public class ActivityBase extends FragmentActivity {
    /** Starts BindPhoneActivity with the message data as extras. */
    protected static final int MSG_ACTIVITY_BINDPHONE = 1111201;

    private final ActivityUiHelper mUiHelper = new ActivityUiHelper(this);
    protected Handler mHandler = mUiHelper.createHandler(msg -> {
        onHandleMessage(msg);
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtil.initBaseStatusBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.onActivityChanged(this);
        NightThemeManager.applyTheme(this);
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
        if (msg.what == MSG_ACTIVITY_BINDPHONE) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtras(msg.getData());
            startActivity(intent);
        }
    }

    /** Default action of rows that have no own handling; subclasses override it. */
    protected void doClick(View view) {
    }

    public Handler getHandler() {
        return mHandler;
    }

    public WindowControl getWindowControl() {
        return mUiHelper.getWindowControl();
    }

    public Resources getDisplayResources() {
        return getResources();
    }

    /** Only a top-level activity draws its own status bar. */
    public boolean isCanInitStatusBar() {
        return getParent() == null;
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

    public void setDialogEventListener(ListenerDialogEvent listener, Object obj, DialogInterface.OnKeyListener keyListener) {
        mUiHelper.setDialogEventListener(listener, obj, keyListener);
    }

    public void setDialogListener(ListenerDialogEvent listener, Object obj) {
        mUiHelper.setDialogEventListener(listener, obj, null);
    }
}
