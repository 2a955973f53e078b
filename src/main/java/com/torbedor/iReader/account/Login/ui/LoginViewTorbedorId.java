/*
 * Account-and-password login panel. Name and password watchers, a forgot-password click listener
 * and a submit click listener are built with this view and attached in initViews; they can reach
 * the package-private inputs and listeners. updateSubmit holds the form's single rule: submit is
 * enabled only when both fields hold at least 6 characters, and the error line shows whenever
 * errorMsg is non-empty.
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

public class LoginViewTorbedorId extends LinearLayout {

    EditText nameInput;
    EditText passwordInput;
    private TextView forgetView;
    private TextView errorMsgView;

    private Button submitButton;

    LoginListener loginListener;
    ForgetPasswordListener forgetListener;

    /**
     * Field initializers run before initViews, so these objects receive this view while its
     * children are still null.
     */
    private TextWatcher nameWatcher = new TorbedorIdNameWatcher(this);
    private TextWatcher passwordWatcher = new TorbedorIdPasswordWatcher(this);

    private OnClickListener forgetClickListener = new ForgetClickListener(this);
    private OnClickListener submitClickListener = new TorbedorIdSubmitClickListener(this);

    private String errorMsg;

    public LoginViewTorbedorId(Context context) {
        super(context);

        initViews(context);
    }

    public LoginViewTorbedorId(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public LoginViewTorbedorId(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflaterHelper.getInflater().inflate(R.layout.account_block_zhangyueid_login, this);

        nameInput = (EditText) findViewById(R.id.account_block_zhangyueid_login_name);
        passwordInput = (EditText) findViewById(R.id.account_block_zhangyueid_login_password);
        forgetView = (TextView) findViewById(R.id.account_block_zhangyueid_login_forget);
        errorMsgView = (TextView) findViewById(R.id.account_block_zhangyueid_login_errormsg);
        submitButton = (Button) findViewById(R.id.account_block_zhangyueid_login_submit);

        nameInput.addTextChangedListener(nameWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);

        forgetView.setOnClickListener(forgetClickListener);
        submitButton.setOnClickListener(submitClickListener);
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void setForgetPasswordListener(ForgetPasswordListener listener) {
        this.forgetListener = listener;
    }

    /**
     * The state is ignored; this only re-runs the submit and error-visibility check.
     */
    public void onStateChanged(int state) {
        updateSubmit();
    }

    /**
     * A null or empty message hides the error line on the updateSubmit that follows.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        errorMsgView.setText(errorMsg);
        updateSubmit();
    }



    /**
     * Ignores null or empty ids. Otherwise it fills the name, puts the cursor at its end and moves
     * focus to the password field.
     */
    public void setTorbedorId(String torbedorId) {
        if(!TextUtils.isEmpty(torbedorId)){
            nameInput.setText(torbedorId);
            nameInput.setSelection(torbedorId.length());
            passwordInput.requestFocus();
        }
    }

    private boolean isNameValid() {
        // Both fields use the same rule: "abcde" fails and "abcdef" passes.
        String username = nameInput.getText().toString();
        return !TextUtils.isEmpty(username) && username.length() >= 6;
    }

    private boolean isPasswordValid() {
        String password = passwordInput.getText().toString();
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    final void updateSubmit() {
        boolean errorMsgEnabled = !TextUtils.isEmpty(errorMsg);

        boolean nameValid = isNameValid();
        boolean passwordValid = isPasswordValid();

        // For example, a 6-character name with a 5-character password leaves submit disabled.
        submitButton.setEnabled(nameValid && passwordValid);
        errorMsgView.setVisibility(errorMsgEnabled ? View.VISIBLE : View.GONE);
    }
}
