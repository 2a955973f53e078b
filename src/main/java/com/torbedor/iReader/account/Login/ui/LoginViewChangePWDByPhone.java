/*
 * Compound view for the phone route of a password change. It has a single input, named
 * oldPwdInput, that setSMSCode fills with a received code, plus a submit button and an error line.
 * The text watcher and click listener are created with this view and attached in initViews. submit
 * passes the input text to the ChangePwdByPhoneListener, and reset clears the error and the input.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;
import layout.LayoutInflaterHelper;

/**
 * 密码修改 界面
 */
public class LoginViewChangePWDByPhone extends LinearLayout {
    EditText oldPwdInput;
    Button submitButton;
    TextView errorMsgView;

    ChangePwdByPhoneListener listener;
    /**
     * Built during field initialization, before initViews assigns the child views.
     */
    private TextWatcher textWatcher = new PwdByPhoneTextWatcher(this);

    private OnClickListener clickListener = new PwdByPhoneClickListener(this);

    private String errorMsg;

    public LoginViewChangePWDByPhone(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewChangePWDByPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginViewChangePWDByPhone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * state is ignored; errorMsg is nulled before clearInputs so the error view ends hidden.
     */
    public void reset(int state) {
        errorMsg = null;
        errorMsgView.setText("");
        errorMsgView.setVisibility(View.GONE);
        clearInputs();
    }

    public void setListener(ChangePwdByPhoneListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty codes leave the field unchanged; otherwise the code replaces the text and the
     * cursor moves to its end.
     */
    public void setSMSCode(String pcode) {
        if (!TextUtils.isEmpty(pcode)) {
            oldPwdInput.setText(pcode);
            oldPwdInput.setSelection(pcode.length());
        }
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        errorMsgView.setText(errorMsg);
        errorMsgView.setVisibility(View.VISIBLE);
    }

    public void submit() {
        if (listener != null) {
            listener.onSubmit(oldPwdInput.getText().toString());
        }
    }

    /**
     * setText fires the watcher; disabling submit after it guarantees the cleared form starts
     * unsubmittable.
     */
    private void clearInputs() {
        boolean errorMsgEnabled = !TextUtils.isEmpty(errorMsg);
        oldPwdInput.setText("");

        submitButton.setEnabled(false);
        errorMsgView.setVisibility(errorMsgEnabled ? View.VISIBLE : View.GONE);
    }

    private void initViews(Context context) {
        LayoutInflaterHelper.getInflater().inflate(R.layout.account_block_password_change, this);

        oldPwdInput = (EditText) findViewById(R.id.account_block_password_change_oldpwd);

        submitButton = (Button) findViewById(R.id.account_block_password_change_submit);
        errorMsgView = (TextView) findViewById(R.id.account_block_password_change_errormsg);
        oldPwdInput.addTextChangedListener(textWatcher);

        submitButton.setOnClickListener(clickListener);
    }

    final boolean isSubmitEnabled() {
        // Submittable once the input holds at least 6 characters: "12345" is refused and "123456"
        // is accepted.
        String oldPwd = oldPwdInput.getText().toString();
        return !TextUtils.isEmpty(oldPwd) && oldPwd.length() >= 6;
    }
}
