/*
 * Lets the user choose between two resend options, a phone row and an SMS row. Both rows report
 * clicks to one ResendClickListener created with this view, and that listener can read the
 * ResendListener set here through the package-private field.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.read.R;
import layout.LayoutInflaterHelper;

public class LoginViewResend extends LinearLayout {
    LinearLayout phoneOption;
    private LinearLayout smsOption;
    ResendListener listener;

    /**
     * Created before initViews, so it receives this view before either option has been found.
     */
    private OnClickListener clickListener = new ResendClickListener(this);

    public LoginViewResend(Context context) {
        super(context);

        initViews(context);
    }

    public LoginViewResend(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public LoginViewResend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public void setListener(ResendListener listener) {
        this.listener = listener;
    }

    /**
     * state is unused. Only this view's own visibility is checked, not its parents', before
     * focusing the phone option.
     */
    public void focusWhenVisible(int state) {

        if (getVisibility() == View.VISIBLE) {
            phoneOption.requestFocus();
        }
    }

    private void initViews(Context context) {
        LayoutInflaterHelper.getInflater().inflate(R.layout.account_block_phonenum_resend, this);
        phoneOption = (LinearLayout) findViewById(R.id.account_block_phonenum_resend_phone);
        smsOption = (LinearLayout) findViewById(R.id.account_block_phonenum_resend_sms);

        phoneOption.setOnClickListener(clickListener);
        smsOption.setOnClickListener(clickListener);

    }
}
