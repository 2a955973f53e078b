/*
 * Phone-number panel whose layout depends on an integer state. Some states show only the number
 * field with a login_next label; others hide the number field and show the code input, the tips
 * and the code section. updateViews is the single place that turns state, field contents and error
 * text into visibility and the submit button's enabled flag. setState, setErrorMsg and
 * construction call it, and the package-private fields are reachable from the listener classes
 * built with this view. Callers push in the phone number, a received code, the send-message text
 * and the get-code button state; submit reports LoginType.Phone with both field texts.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import layout.LayoutInflaterHelper;

public class LoginViewPhone extends LinearLayout {
    /** 手机号输入框 */
    EditText phoneInput;
    /** 密码输入框 */
    EditText passwordInput;
    /** 获取短信验证码 */
    TextView getPasswordView;
    /** 短信已成功发送至 XXX */
    private TextView sendMsgView;
    /** 更改密码 **/
    private TextView changePwdView;
    /** 标题输入密码 */
    private TextView passwordTitleView;
    /** 错误信息 */
    private TextView errorMsgView;
    /** 提交按钮 */
    private Button submitButton;

    LoginListener loginListener;
    
    PcodeListener pcodeListener;
    ChangePwdListener changePwdListener;
    
    /** 输入账号 */
    private LinearLayout nameLayout;
    /** 修改密码，登录时输入密码 */
    private LinearLayout passwordLayout;
    /** 安全码-- */
    private LinearLayout pcodeLayout;
    /** 提示 */
    private LinearLayout tipsLayout;
    // 手机号输入变化
    private TextWatcher phoneWatcher = new PhoneTextWatcher(this);
    // 密码输入变化
    private TextWatcher passwordWatcher = new PasswordTextWatcher(this);
    private OnClickListener getPasswordClickListener = new GetPasswordClickListener(this);
    private OnClickListener submitClickListener = new PhoneSubmitClickListener(this);
    private OnClickListener changePwdClickListener = new ChangePwdClickListener(this);
    /**
     * Like the other listeners above, created during field initialization, before initViews finds
     * the children.
     */
    private OnFocusChangeListener focusListener = new PhoneFocusListener(this);
    /** 获取短信验证码按钮是否可用 */
    boolean passwordReady;
    private boolean flagR = false;
    boolean flagP = false;

    /**
     * Set by setState. It starts at 0, which matches no branch of updateViews.
     */
    private int state;

    private String errorMsg;

    public LoginViewPhone(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    public LoginViewPhone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }
    
    public void setPcodeListener(PcodeListener pcodeListener){
        this.pcodeListener = pcodeListener;
    }

    public void setOnUiChangePWDClickListener(ChangePwdListener changePwdListener){
        this.changePwdListener = changePwdListener;
    }
    
    /**
     * Clears any error before redrawing, so each state change starts without a message.
     */
    public void setState(int state) {
        this.state = state;

        errorMsg = null;
        errorMsgView.setText("");
        errorMsgView.setVisibility(View.GONE);

        updateViews();
    }

    /**
     * Unlike setState, this keeps the state. updateViews then shows the error view for non-empty
     * text and hides it for null or empty text.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        errorMsgView.setText(errorMsg);
        updateViews();
    }
    
    /**
     * enabled decides whether the get-code view is shown at all, and ready decides whether it can
     * be tapped; ready is also kept in passwordReady. The text is set in either case.
     */
    public void setGetPasswordState(boolean enabled, boolean ready, String text) {
        passwordReady = ready;
        getPasswordView.setEnabled(ready);
        getPasswordView.setText(text);
        if(enabled){
            getPasswordView.setVisibility(VISIBLE);
        }else{
            getPasswordView.setVisibility(GONE);
        }
    }
    
    /**
     * text is a format pattern filled with the current phone field: "sent to %s" with "123" gives
     * "sent to 123". A pattern with no placeholder is shown unchanged, and one needing more
     * arguments throws MissingFormatArgumentException. The text is set even when vis is false.
     */
    public void setSendMsgText(boolean vis , String text){
        text = String.format(text, phoneInput.getText().toString());
        sendMsgView.setText(text);
        if(vis){
            sendMsgView.setVisibility(VISIBLE);
        }else{
            sendMsgView.setVisibility(GONE);
        }
    }
    
    /**
     * Null or empty codes are ignored; otherwise the code replaces the field and the cursor goes
     * to its end. Setting the text runs passwordWatcher just as typing would.
     */
    public void setSMSCode(String pcode) {
        if (!TextUtils.isEmpty(pcode)) {
            passwordInput.setText(pcode);
            passwordInput.setSelection(pcode.length());
        }
    }
    
    /**
     * Same rule as setSMSCode, applied to the phone field, and it runs phoneWatcher.
     */
    public void setPhoneNum(String phoneNum){
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneInput.setText(phoneNum);
            phoneInput.setSelection(phoneNum.length());
        }
    }

    /**
     * Sends whatever the fields hold. Validity is enforced only through the submit button's
     * enabled state, so a direct call bypasses it. Does nothing without a listener.
     */
    public void submit() {
        if (loginListener != null) {
            loginListener.onLogin(LoginType.Phone, phoneInput.getText().toString(), passwordInput
                    .getText().toString());
        }
    }

    /**
     * Besides the field, its parent is cast to ViewGroup and is also deselected and disabled.
     */
    public void disablePhoneInput() {
        phoneInput.setEnabled(false);
        ViewGroup parent = (ViewGroup) phoneInput.getParent();
        parent.setSelected(false);
        parent.setEnabled(false);
    }

    private void initViews(Context context) {

        LayoutInflaterHelper.getInflater().inflate(R.layout.account_block_phonenum_login, this);
        // 帐号输入
        phoneInput = (EditText) findViewById(R.id.account_block_phonenum_login_name);
        passwordInput = (EditText) findViewById(R.id.account_block_phonenum_login_password);
        // 请求验证码
        getPasswordView = (TextView) findViewById(R.id.account_block_phonenum_login_getPassword);
        // 错误提示信息
        errorMsgView = (TextView) findViewById(R.id.account_block_phonenum_login_errormsg);

        // 密码输入
        passwordTitleView = (TextView) findViewById(R.id.account_block_phonenum_login_password_title);
        sendMsgView = (TextView) findViewById(R.id.account_block_phonenum_login_sendmsg);
        submitButton = (Button) findViewById(R.id.account_block_phonenum_login_submit);
        nameLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_login_layout_nameinput);
        // 手机登陆 密码输入
        passwordLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_login_layout_passwordinput);
        pcodeLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_login_layout_pcode);
        
        tipsLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_login_layout_tips);
        
        // 更改密码
        changePwdView = (TextView) findViewById(R.id.account_block_phonenum_login_changepwd_pwd);
        // Starts ready until setGetPasswordState says otherwise.
        passwordReady = true;

        getPasswordView.setOnClickListener(getPasswordClickListener);
        submitButton.setOnClickListener(submitClickListener);
        phoneInput.addTextChangedListener(phoneWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        phoneInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        changePwdView.setOnClickListener(changePwdClickListener);
        // Runs with state 0 and empty fields, so no section changes visibility, the
        // change-password link is hidden and submit stays disabled.
        updateViews();
    }

    /**
     * Empty text fails here before Util.isPhoneNumber is consulted.
     */
    private boolean isPhoneValid() {
        String phoneNum = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }

        return Util.isPhoneNumber(phoneNum);
    }

    // 手机帐号登陆密码输入
    private boolean isPasswordFilled() {
        return !TextUtils.isEmpty(passwordInput.getText().toString());
    }

    // 根据状态更新界面; 需要输入密码的状态下, 手机号和密码都有效才可提交
    final void updateViews() {
        boolean phoneEnabled = isPhoneValid();
        boolean passwordEnabled = isPasswordFilled();
        boolean needPassword = false;
        boolean errorMsgEnabled = !TextUtils.isEmpty(errorMsg);
        // States 10, 12, 101, 1000 and 1001 show only the number field with login_next. State 120
        // shows the code section with login_login, and 1010, 10000 and 10011 show it with
        // login_next. The branches that hide the number field also focus the code input and
        // require it to be filled.
        if(state == 10 || state == 12 || state == 101 || state == 1000){
            submitButton.setText(APP.getString(R.string.login_next));
            nameLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            pcodeLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        } else if(state == 1001){
            submitButton.setText(APP.getString(R.string.login_next));
            nameLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            pcodeLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        }else if(state == 120){
            submitButton.setText(APP.getString(R.string.login_login));
            nameLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            pcodeLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            passwordInput.requestFocus();
            needPassword = true;
        }else if(state == 1010 || state == 10000 || state == 10011){
            submitButton.setText(APP.getString(R.string.login_next));
            nameLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            pcodeLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            passwordInput.requestFocus();
            needPassword = true;
        }
        // For example, state 120 with a valid number and an empty code keeps submit disabled,
        // while state 10 needs only the valid number. Unlisted states keep their earlier layout
        // but use the number-only rule.
        boolean submitEnabled = needPassword ? (phoneEnabled && passwordEnabled) : phoneEnabled;
        // The change-password link appears only in state 1001.
        changePwdView.setVisibility(state == 1001?View.VISIBLE:View.GONE);
        submitButton.setEnabled(submitEnabled);
        errorMsgView.setVisibility(errorMsgEnabled ? View.VISIBLE : View.GONE);
    }
}
