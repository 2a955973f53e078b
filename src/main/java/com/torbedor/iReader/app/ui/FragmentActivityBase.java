package com.torbedor.iReader.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowControl;

/**
 * Base of the fragment-hosting screens: a main-thread handler that shows APP's toasts and
 * dialogs, an optional coloured status bar and a swipe-from-the-left-edge gesture that closes
 * the screen.
 */
public class FragmentActivityBase extends FragmentActivity {
    /** Read in onCreate: true draws the coloured status bar. Subclasses set it before super.onCreate. */
    protected boolean mIsInitBaseStatusBar = true;

    private final ActivityUiHelper mUiHelper = new ActivityUiHelper(this);
    protected Handler mHandler = mUiHelper.createHandler(msg -> {
        onHandleMessage(msg);
        return true;
    });

    private boolean mGestureEnabled = true;
    private float mDownX = -1;
    private float mDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mIsInitBaseStatusBar) {
            SystemBarUtil.initBaseStatusBar(this);
        }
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
    }

    public Handler getHandler() {
        return mHandler;
    }

    public WindowControl getWindowControl() {
        return mUiHelper.getWindowControl();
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

    /** Closes the screen without the exit animation and without calling an overridden finish(). */
    public void finishNoAnim() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /** Shows the status bar again after a screen that ran full screen. */
    protected void initSysStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Turns the swipe-back gesture on or off. */
    public void setGuestureEnable(boolean enable) {
        mGestureEnabled = enable;
    }

    /** Screens with a fragment stack turn the swipe-back gesture on or off here. */
    public void refreshGuesture() {
    }

    /** Closes the top page of the screen; a screen without a fragment stack closes itself. */
    public void removeTopFragment() {
        finishNoAnim();
    }

    /**
     * A touch that starts within 24 dp of the left edge and moves right by a third of the screen
     * width, more than it moves vertically, closes the screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureEnabled) {
            float density = getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX() <= 24 * density ? ev.getX() : -1;
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownX >= 0) {
                        float dx = ev.getX() - mDownX;
                        float dy = Math.abs(ev.getY() - mDownY);
                        mDownX = -1;
                        if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > dy) {
                            finish();
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mDownX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
