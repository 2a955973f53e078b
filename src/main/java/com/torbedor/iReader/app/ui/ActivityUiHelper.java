package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.torbedor.iReader.Slide.SlideManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.torbedor.iReader.ui.window.WindowControl;

/**
 * Handling shared by the base activities of the messages APP posts to the current handler:
 * toasts (2, 20), the progress dialog (3 show, 4 hide), the event dialogs (3100-3103) and the
 * account's downloaded avatar (220), which redraws the head views.
 */
public class ActivityUiHelper {
    public static final int MSG_TOAST = 2;
    public static final int MSG_SHOW_PROGRESS = 3;
    public static final int MSG_HIDE_PROGRESS = 4;
    public static final int MSG_SPANNED_TOAST = 20;
    public static final int MSG_AVATAR = 220;
    public static final int MSG_EVENT_DIALOG = 3100;
    public static final int MSG_OK_DIALOG = 3101;
    public static final int MSG_YES_NO_DIALOG = 3102;
    public static final int MSG_CUSTOM_DIALOG = 3103;

    /** Event id reported for the confirm button. */
    public static final int EVENT_CONFIRM = 1;
    /** Event id reported for the cancel button or a cancelled dialog. */
    public static final int EVENT_CANCEL = 2;

    private final Activity activity;
    private WindowControl windowControl;
    private LoadingDialog progressDialog;
    private APP.CancelCallback cancelCallback;
    private Object cancelData;
    private ListenerDialogEvent dialogListener;
    private Object dialogData;
    private DialogInterface.OnKeyListener dialogKeyListener;

    public ActivityUiHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A main-looper handler that shows the shared messages itself and passes every other one to
     * other.
     */
    public Handler createHandler(Handler.Callback other) {
        return new Handler(Looper.getMainLooper(), msg -> {
            if (!handleMessage(msg)) {
                other.handleMessage(msg);
            }
            return true;
        });
    }

    /** Returns false for a message that is not one of the shared ones. */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST:
            case MSG_SPANNED_TOAST:
                if (msg.obj instanceof CharSequence) {
                    Toast.makeText(activity.getApplicationContext(), (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
                }
                return true;
            case MSG_SHOW_PROGRESS:
                showProgressDialog(msg.obj == null ? "" : msg.obj.toString());
                return true;
            case MSG_HIDE_PROGRESS:
                hideProgressDialog();
                return true;
            case MSG_AVATAR:
                SlideManager.getInstance().refresh();
                return true;
            case MSG_EVENT_DIALOG:
            case MSG_OK_DIALOG:
            case MSG_YES_NO_DIALOG:
            case MSG_CUSTOM_DIALOG:
                showEventDialog(msg);
                return true;
            default:
                return false;
        }
    }

    public WindowControl getWindowControl() {
        if (windowControl == null) {
            windowControl = new WindowControl(activity);
        }
        return windowControl;
    }

    /** The callback runs, with data, when the next progress dialog is cancelled. */
    public void setCancelCallback(APP.CancelCallback callback, Object data) {
        cancelCallback = callback;
        cancelData = data;
    }

    /** The listener gets the answer of the next event dialog, with obj as its extra. */
    public void setDialogEventListener(ListenerDialogEvent listener, Object obj, DialogInterface.OnKeyListener keyListener) {
        dialogListener = listener;
        dialogData = obj;
        dialogKeyListener = keyListener;
    }

    private void showProgressDialog(String message) {
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(dialog -> onProgressCancelled());
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void onProgressCancelled() {
        APP.CancelCallback callback = cancelCallback;
        Object data = cancelData;
        cancelCallback = null;
        cancelData = null;
        if (callback != null) {
            callback.onCancel(data);
        }
    }

    /** Closes the progress dialog without running its cancel callback. */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        cancelCallback = null;
        cancelData = null;
    }

    /** Closes the progress dialog as cancelled, which runs its cancel callback. */
    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        } else {
            onProgressCancelled();
        }
    }

    /**
     * obj is {title, message}. 3100 has confirm and cancel, 3101 only confirm, 3102 yes and no;
     * 3103 takes its labels from the string array arg1 (cancel first, confirm last) and hides the
     * cancel button when arg2 is 1. Confirm reports (1, true, extra, 1), cancel (2, false, extra, 0)
     * and a cancelled dialog (2, false, extra, -1).
     */
    private void showEventDialog(Message msg) {
        final ListenerDialogEvent listener = dialogListener;
        final Object data = dialogData;
        DialogInterface.OnKeyListener keyListener = dialogKeyListener;
        dialogListener = null;
        dialogData = null;
        dialogKeyListener = null;
        if (activity.isFinishing()) {
            return;
        }
        String title = "";
        String message = "";
        if (msg.obj instanceof String[]) {
            String[] texts = (String[]) msg.obj;
            title = texts.length > 0 ? texts[0] : "";
            message = texts.length > 1 ? texts[1] : "";
        } else if (msg.obj != null) {
            message = msg.obj.toString();
        }
        CharSequence confirm = activity.getString(android.R.string.ok);
        CharSequence cancel = activity.getString(android.R.string.cancel);
        boolean showCancel = true;
        if (msg.what == MSG_OK_DIALOG) {
            showCancel = false;
        } else if (msg.what == MSG_YES_NO_DIALOG) {
            confirm = activity.getString(android.R.string.yes);
            cancel = activity.getString(android.R.string.no);
        } else if (msg.what == MSG_CUSTOM_DIALOG) {
            if (msg.arg1 != 0) {
                String[] labels = activity.getResources().getStringArray(msg.arg1);
                if (labels.length > 0) {
                    confirm = labels[labels.length - 1];
                    cancel = labels[0];
                    showCancel = labels.length > 1;
                }
            }
            if (msg.arg2 == 1) {
                showCancel = false;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(confirm, (dialog, which) -> report(listener, EVENT_CONFIRM, true, data, 1));
        if (showCancel) {
            builder.setNegativeButton(cancel, (dialog, which) -> report(listener, EVENT_CANCEL, false, data, 0));
        }
        builder.setOnCancelListener(dialog -> report(listener, EVENT_CANCEL, false, data, -1));
        if (keyListener != null) {
            builder.setOnKeyListener(keyListener);
        }
        builder.show();
    }

    private static void report(ListenerDialogEvent listener, int id, boolean confirmed, Object data, int position) {
        if (listener != null) {
            listener.onEvent(id, Boolean.valueOf(confirmed), data, position);
        }
    }

    /** Closes the dialogs still open when the activity goes away. */
    public void release() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
