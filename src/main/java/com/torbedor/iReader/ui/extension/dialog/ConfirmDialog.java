/*
 * Builds a dialog entirely in code: a vertical layout holding a title row with an optional close
 * mark, a message, a container for a caller's view and a right-aligned row of text buttons. Title,
 * message and close mark start hidden and appear only once given non-empty text or a non-null
 * callback. setButtons rebuilds the button row and stores labels and per-button data. Every click
 * goes through onButtonClick, which prefers the Listener_CompoundChange and leaves the dialog
 * open, else calls the OnMultiClickListener and then dismisses. A cancel reaches CancelListener
 * with null data.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

/**
 * Dialog with a title, a message or custom view and a row of buttons. Each button carries a data
 * flag (true for the confirm button) that is handed to the click listener.
 */
public class ConfirmDialog extends Dialog {

    /** Called when the dialog is cancelled with the back key or by a touch outside. */
    public interface CancelListener {
        /**
         * This dialog's own cancel handler always passes null here.
         */
        void onCancel(Object data);
    }

    private final TextView titleView;
    private final TextView closeView;
    private final TextView messageView;
    private final FrameLayout customContainer;
    private final LinearLayout buttonRow;
    /**
     * setButtons replaces a null argument with an empty array, so neither array is ever null;
     * buttonData may be shorter than buttonLabels.
     */
    private CharSequence[] buttonLabels = new CharSequence[0];
    private Object[] buttonData = new Object[0];
    /**
     * When set, this takes every button press and multiClickListener is not called.
     */
    private Listener_CompoundChange buttonListener;
    /**
     * Used only while buttonListener is null.
     */
    private OnMultiClickListener multiClickListener;
    private CancelListener cancelListener;
    /**
     * When non-null, the close mark runs this instead of dismissing.
     */
    private Runnable closeCallback;

    public ConfirmDialog(Context context) {
        super(context);
        // Window features must be requested before content is added, so this has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setVisibility(View.GONE);
        // Zero width with weight 1 lets the title take all spare width, pushing the close mark to
        // the row's right end.
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeView.setPadding(pad / 2, 0, 0, 0);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(v -> onClose());
        titleRow.addView(closeView);
        root.addView(titleRow);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        customContainer = new FrameLayout(context);
        root.addView(customContainer);

        buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.END);
        root.addView(buttonRow);
        setContentView(root);
        // The lambda reads cancelListener when the cancel happens, so setCancelListener works
        // before or after construction.
        setOnCancelListener(dialog -> {
            if (cancelListener != null) {
                cancelListener.onCancel(null);
            }
        });
    }

    /**
     * Rounds to the nearest pixel; at density 2.625, dp(12) is 31.5 + 0.5, which truncates to 32.
     */
    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A set callback fully replaces dismissal, so it must close the dialog itself if that is
     * wanted.
     */
    private void onClose() {
        if (closeCallback != null) {
            closeCallback.run();
        } else {
            dismiss();
        }
    }

    /**
     * Any previous custom view is dropped first; null just leaves the container empty.
     */
    public void setCustomView(View view) {
        customContainer.removeAllViews();
        if (view != null) {
            customContainer.addView(view);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title, so its row shows only the close mark.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // Same rule as the title: null or empty hides the message line.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** The listener gets every button press and must dismiss the dialog itself. */
    public void setDialogListener(Listener_CompoundChange listener) {
        buttonListener = listener;
    }

    /** The listener gets every button press and must dismiss the dialog itself. */
    public void setOnButtonClickListener(Listener_CompoundChange listener) {
        buttonListener = listener;
    }

    /** The dialog is dismissed after the listener has run. */
    public void setOnButtonClickListener(OnMultiClickListener listener) {
        multiClickListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    /** Shows a close mark in the title row that runs the callback instead of dismissing. */
    public void setOnCloseCallback(Runnable callback) {
        closeCallback = callback;
        // Clearing the callback with null also hides the mark again.
        closeView.setVisibility(callback == null ? View.GONE : View.VISIBLE);
    }

    public void setButtons(int labelsArrayRes, Object[] data, int rightColor, int leftColor, int otherColor) {
        // Resolves the labels from a string-array resource and then builds the buttons the same
        // way.
        setButtons(getContext().getResources().getStringArray(labelsArrayRes), data, rightColor, leftColor, otherColor);
    }

    /**
     * One button per label, left to right. The last button is drawn in rightColor, the first in
     * leftColor and any middle ones in otherColor.
     */
    public void setButtons(CharSequence[] labels, Object[] data, int rightColor, int leftColor, int otherColor) {
        buttonLabels = labels == null ? new CharSequence[0] : labels;
        buttonData = data == null ? new Object[0] : data;
        buttonRow.removeAllViews();
        int pad = dp(12);
        for (int i = 0; i < buttonLabels.length; i++) {
            TextView button = new TextView(getContext());
            button.setText(buttonLabels[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setPadding(pad, pad, pad, pad);
            // The last-index test comes first, so a single button gets rightColor; with two, index
            // 0 gets leftColor and index 1 rightColor.
            if (i == buttonLabels.length - 1) {
                button.setTextColor(rightColor);
            } else if (i == 0) {
                button.setTextColor(leftColor);
            } else {
                button.setTextColor(otherColor);
            }
            // Copies the loop index into a final local so the click lambda can capture it.
            final int index = i;
            button.setOnClickListener(v -> onButtonClick(v, index));
            buttonRow.addView(button);
        }
    }

    private void onButtonClick(View v, int index) {
        // A button without a matching data entry reports null.
        Object data = index < buttonData.length ? buttonData[index] : null;
        if (buttonListener != null) {
            // Returning here skips dismiss, so this listener decides when the dialog closes.
            buttonListener.onCompoundChangeListener(v, buttonLabels[index], index, data);
            return;
        }
        if (multiClickListener != null) {
            // Boolean.TRUE.equals gives false for null or non-Boolean data.
            multiClickListener.onClick(this, index, Boolean.TRUE.equals(data));
        }
        // Reached whether or not a multi-click listener exists, so with no listener a press just
        // closes the dialog.
        dismiss();
    }
}
