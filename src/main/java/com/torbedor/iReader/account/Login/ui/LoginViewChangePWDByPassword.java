/*
 * Compound view for changing a password by typing the old one and a new one. Construction inflates
 * the layout, looks up the children and attaches one shared text watcher, one click listener and
 * one focus listener to them. Those listeners are built with this view and can reach its
 * package-private fields and isSubmitEnabled. submit hands the raw texts of both fields to the
 * registered ChangePwdByPasswordListener, and reset clears the error and both fields. Error text
 * appears only through setErrorMsg.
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
 * 输入旧密码 ,新密码 界面
 */
public class LoginViewChangePWDByPassword extends LinearLayout {
    /** 旧密码 */
    EditText oldPwdInput;
    /** 新密码 */
    EditText newPwdInput;
    /** 通过手机修改密码 */
    TextView pwdByPhoneView;
    /** 提交按钮 */
    Button submitButton;
    /** 提示 */
    TextView errorMsgView;

    ChangePwdByPasswordListener listener;
    // 密码输入变化
    private TextWatcher textWatcher = new PwdByPasswordTextWatcher(this);

    /**
     * Field initializers run before the constructor body, so these listener objects receive this
     * view while its child fields are still null; initViews attaches them only after the fields
     * are set.
     */
    private OnClickListener clickListener = new PwdByPasswordClickListener(this);
    // 密码输入框 获得 失去焦点
    private OnFocusChangeListener focusListener = new PwdByPasswordFocusListener(this);

    private String errorMsg;

    ChangePwdListener changePwdListener;

    public LoginViewChangePWDByPassword(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewChangePWDByPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginViewChangePWDByPassword(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The state argument is not used. errorMsg is nulled first so that clearInputs, which reads
     * it, leaves the error view hidden.
     */
    public void reset(int state) {
        errorMsg = null;
        errorMsgView.setText("");
        errorMsgView.setVisibility(View.GONE);
        clearInputs();
    }

    public void setListener(ChangePwdByPasswordListener listener) {
        this.listener = listener;
    }

    public void setOnUiChangePWDClickListener(ChangePwdListener changePwdListener) {
        this.changePwdListener = changePwdListener;
    }

    /**
     * Stores the message and shows it; it stays visible until reset clears it.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        errorMsgView.setText(errorMsg);
        errorMsgView.setVisibility(View.VISIBLE);
    }

    // 提交新旧密码
    public void submit() {
        // Does nothing when no listener is set; the texts are sent as typed, with no trimming or
        // checking.
        if (listener != null) {
            listener.onSubmit(oldPwdInput.getText().toString(), newPwdInput.getText().toString());
        }
    }

    /**
     * Clearing the fields fires the text watcher synchronously. The submit button is disabled
     * after that, so it ends disabled whatever the watcher did.
     */
    private void clearInputs() {
        boolean errorMsgEnabled = !TextUtils.isEmpty(errorMsg);
        newPwdInput.setText("");
        oldPwdInput.setText("");

        submitButton.setEnabled(false);
        errorMsgView.setVisibility(errorMsgEnabled ? View.VISIBLE : View.GONE);
    }

    private void initViews(Context context) {
        LayoutInflaterHelper.getInflater().inflate(R.layout.account_block_password_change_by_old, this);
        oldPwdInput = (EditText) findViewById(R.id.account_block_password_change_oldpwd);
        newPwdInput = (EditText) findViewById(R.id.account_block_password_change_newpwd);

        submitButton = (Button) findViewById(R.id.account_block_password_change_submit);
        errorMsgView = (TextView) findViewById(R.id.account_block_password_change_errormsg);
        pwdByPhoneView = (TextView) findViewById(R.id.account_block_password_change_pwd_by_phone);
        // One watcher instance serves both fields, and clickListener below serves both submit and
        // the by-phone link.
        newPwdInput.addTextChangedListener(textWatcher);
        oldPwdInput.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(clickListener);
        pwdByPhoneView.setOnClickListener(clickListener);
        oldPwdInput.setOnFocusChangeListener(focusListener);
        newPwdInput.setOnFocusChangeListener(focusListener);
    }

    // 是否可以提交
    final boolean isSubmitEnabled() {
        // Requires a non-empty old password and a new one of at least 6 characters. For example,
        // old "a" with new "abcdef" passes, while new "abcde" fails.
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        return !TextUtils.isEmpty(newPwd) && newPwd.length() >= 6 && !TextUtils.isEmpty(oldPwd);
    }
}
