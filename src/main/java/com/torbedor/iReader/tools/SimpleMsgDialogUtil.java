package com.torbedor.iReader.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torbedor.iReader.ui.extension.dialog.IDefaultClickListener;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

/**
 * 标题 + 文字 + 确认/取消两个按钮的简单对话框。按钮文字来自字符串数组资源：第 0 项取消，第 1 项确认。
 */
public final class SimpleMsgDialogUtil {
    private SimpleMsgDialogUtil() {}

    /** 回调的 which 为按钮在数组中的下标：IDefaultClickListener.CONFIRM_BUTTON_INDEX（1，确认）或 0（取消） */
    public static void showMsgSelectDialog(Activity activity, String title, String msg, int buttonsArrayId,
                                           IDefaultClickListener listener) {
        String[] buttons = activity.getResources().getStringArray(buttonsArrayId);
        DialogInterface.OnClickListener click = (dialog, which) -> listener.onClick(dialog,
                which == DialogInterface.BUTTON_POSITIVE ? IDefaultClickListener.CONFIRM_BUTTON_INDEX : 0, null);
        show(activity, title, msg, buttons[1], buttons[0], click);
    }

    /** 回调的 data 为 Boolean：true 表示确认；position 为按钮在数组中的下标 */
    public static void showMsgSelectDialog(Activity activity, String title, String msg, int buttonsArrayId,
                                           Listener_CompoundChange listener) {
        String[] buttons = activity.getResources().getStringArray(buttonsArrayId);
        show(activity, title, msg, buttons[1], buttons[0], compoundClick(listener, buttons));
    }

    public static void showMsgSelectDialog(Activity activity, String title, String msg,
                                           Listener_CompoundChange listener) {
        String[] buttons = {activity.getString(android.R.string.cancel), activity.getString(android.R.string.ok)};
        show(activity, title, msg, buttons[1], buttons[0], compoundClick(listener, buttons));
    }

    private static DialogInterface.OnClickListener compoundClick(Listener_CompoundChange listener, String[] buttons) {
        return (dialog, which) -> {
            boolean confirm = which == DialogInterface.BUTTON_POSITIVE;
            int index = confirm ? 1 : 0;
            listener.onCompoundChangeListener(((AlertDialog) dialog).getButton(which), buttons[index], index, confirm);
        };
    }

    private static void show(Activity activity, String title, String msg, String confirm, String cancel,
                             DialogInterface.OnClickListener click) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(confirm, click)
                .setNegativeButton(cancel, click)
                .show();
    }
}
