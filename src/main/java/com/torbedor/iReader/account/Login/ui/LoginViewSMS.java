/*
 * Entry panel offering SMS login, another login method and a skip link. Each control gets its own
 * listener object, built with this view in initViews, and those listeners can read the
 * package-private SmsLoginListener field. setShowSkip only toggles whether the skip link is shown.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;
import layout.LayoutInflaterHelper;

public class LoginViewSMS extends LinearLayout {

    /** 短信登陆 */
    private Button smsLoginButton;
    /** 其它登陆 */
    private Button otherLoginButton;
    /** 跳过 */
    private TextView skipView;

    SmsLoginListener listener;

    public LoginViewSMS(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewSMS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginViewSMS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setLoginListener(SmsLoginListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        LayoutInflaterHelper.getInflater().inflate(R.layout.account_block_sms_login, this);

        smsLoginButton = (Button) findViewById(R.id.account_block_sms_smslogin_submit);
        otherLoginButton = (Button) findViewById(R.id.account_block_sms_otherlogin_submit);

        skipView = (TextView) findViewById(R.id.account_block_sms_login_skip);

        // These listeners are created here, after the children are found, and each serves one
        // control only.
        smsLoginButton.setOnClickListener(new SmsLoginClickListener(this));
        otherLoginButton.setOnClickListener(new OtherLoginClickListener(this));
        skipView.setOnClickListener(new SmsSkipClickListener(this));
    }

    /**
     * Hidden with GONE, so the skip link also gives up its layout space.
     */
    public void setShowSkip(boolean canSkip) {
        if(canSkip){
            skipView.setVisibility(View.VISIBLE);
        }else{
            skipView.setVisibility(View.GONE);
        }
    }

}
