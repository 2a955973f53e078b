/*
 * Builds every login view once in a single scrolling column; show then picks which of them are
 * visible for the current state. The views report user actions back to this activity through
 * listener interfaces. Each action creates a LoginService for the current state, and the reply
 * either moves to the next state or shows an error on the view in front. Moves made with go push
 * the previous state so back can return to it. The fields phone and code carry the number and SMS
 * code from the phone step through to the set-password step.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import org.json.JSONObject;

import java.util.ArrayDeque;

import app.share.ShareManager;

/**
 * The login screen. It hosts the login views and moves between the states LoginViewHeader names:
 * 1 choose a method, 100 account id, phone steps (10/12 login, 101 bind, 1000 forgot, 1001 change
 * password), their code steps (120, 1010, 10000, 10011) and the set-password steps after them
 * (code state x 10). Back returns to the previous state; a login or a saved password returns
 * RESULT_OK. Extras: "state" (the first state, default 1) and "canSkip".
 */
public class LoginActivity extends ActivityBase implements LoginListener, PcodeListener, ChangePwdListener,
        HeaderListener, ResendListener, SmsLoginListener, ForgetPasswordListener, ChangePwdByPasswordListener,
        ChangePwdByPhoneListener {
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_CAN_SKIP = "canSkip";

    private LoginViewHeader header;
    private LoginViewSMS smsView;
    LoginViewTorbedorId idView;
    LoginViewPhone phoneView;
    private LoginViewResend resendView;
    LoginViewChangePWDByPassword byOldView;
    LoginViewChangePWDByPhone byPhoneView;
    /**
     * States to return to on back. Only go pushes, so restoring a state with show never grows the
     * stack.
     */
    private final ArrayDeque<Integer> backStack = new ArrayDeque<>();
    private int state;
    private String phone = "";
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login views inflate with the current activity's inflater.
        APP.onActivityChanged(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        header = add(root, new LoginViewHeader(this));
        header.setListener(this);
        smsView = add(root, new LoginViewSMS(this));
        smsView.setLoginListener(this);
        // The skip option shows only when the caller passed canSkip as true.
        smsView.setShowSkip(getIntent().getBooleanExtra(EXTRA_CAN_SKIP, false));
        idView = add(root, new LoginViewTorbedorId(this));
        idView.setLoginListener(this);
        idView.setForgetPasswordListener(this);
        // nameInput must be an AutoCompleteTextView, or this cast fails at startup.
        EmailDomainAdapter.attachTo((AutoCompleteTextView) idView.nameInput);
        phoneView = add(root, new LoginViewPhone(this));
        phoneView.setLoginListener(this);
        phoneView.setPcodeListener(this);
        phoneView.setOnUiChangePWDClickListener(this);
        resendView = add(root, new LoginViewResend(this));
        resendView.setListener(this);
        byOldView = add(root, new LoginViewChangePWDByPassword(this));
        byOldView.setListener(this);
        byOldView.setOnUiChangePWDClickListener(this);
        byPhoneView = add(root, new LoginViewChangePWDByPhone(this));
        byPhoneView.setListener(this);
        TextView terms = add(root, new TextView(this));
        int padding = Util.dipToPixel(this, 16);
        terms.setPadding(padding, padding, padding, padding);
        terms.setText(R.string.login_terms);
        terms.setOnClickListener(new LegalProvisionClickListener(new LoginHost(this)));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        // Uses show, not go, so the first state is never pushed; back from it cancels the screen.
        show(getIntent().getIntExtra(EXTRA_STATE, firstState()));
    }

    /** The state the screen opens in without a "state" extra. */
    protected int firstState() {
        // Subclasses can override this to open somewhere other than the method choice.
        return 1;
    }

    private static <T extends View> T add(LinearLayout root, T view) {
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Shows the view of state s and its title. */
    private void show(int s) {
        state = s;
        header.updateForState(s);
        // A set-password state is its code state times ten: 120 to 1200, 1010 to 10100, 10000 to
        // 100000, 10011 to 100110.
        boolean codeStep = s == 120 || s == 1010 || s == 10000 || s == 10011;
        boolean phoneStep = codeStep || s == 10 || s == 12 || s == 101 || s == 1000 || s == 1001;
        boolean passwordStep = s == 1200 || s == 10100 || s == 100000 || s == 100110;
        smsView.setVisibility(s == 1 ? View.VISIBLE : View.GONE);
        idView.setVisibility(s == 100 ? View.VISIBLE : View.GONE);
        phoneView.setVisibility(phoneStep ? View.VISIBLE : View.GONE);
        resendView.setVisibility(codeStep ? View.VISIBLE : View.GONE);
        // The change-by-old-password view is hidden on every state change; only onChangePwdClick
        // shows it, on top of the current state.
        byOldView.setVisibility(View.GONE);
        byPhoneView.setVisibility(passwordStep ? View.VISIBLE : View.GONE);
        if (s == 100) {
            idView.onStateChanged(s);
            // Pre-fills the id field with the last account used on this device.
            idView.setTorbedorId(AccountHelper.getInstance().getLastAccount());
        } else if (phoneStep) {
            phoneView.setState(s);
            phoneView.setSendMsgText(codeStep, getString(R.string.login_code_sent_to));
            phoneView.setGetPasswordState(codeStep, true, getString(R.string.login_get_code));
            // Only the code states (120, 1010, 10000, 10011) show the resend view and the
            // code-sent text.
            resendView.focusWhenVisible(s);
        } else if (passwordStep) {
            byPhoneView.reset(s);
        }
    }

    private void go(int s) {
        // The current state is pushed before it is replaced, so onBack can pop back to it.
        backStack.push(state);
        show(s);
    }

    @Override
    public void onBack() {
        // When the old-password view is open, back only closes it by redrawing the current state;
        // nothing is popped.
        if (byOldView.getVisibility() == View.VISIBLE) {
            show(state);
        } else if (backStack.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            show(backStack.pop());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private LoginService service() {
        // A new service for each request, built with the state at that moment; errorText also uses
        // the state at the time of the reply.
        return new LoginService(state);
    }

    private String errorText(int errno) {
        return ShareManager.getLoginErrorMessage(service(), errno);
    }

    /** Records the account of a sign-in reply and returns RESULT_OK. */
    private void finishLogin(JSONObject body) {
        // optString gives an empty string for a missing key; Account treats the user as logged in
        // only when user_name and token are both non-empty.
        Account.getInstance().login(body.optString("user_name"), body.optString("user_id"), body.optString("nick_name"),
                body.optString("avatar"), body.optString("token"));
        finishOk();
    }

    private void finishOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSmsLogin() {
        go(10);
    }

    @Override
    public void onOtherLogin() {
        go(100);
    }

    @Override
    public void onSkip() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onForgetPassword() {
        go(1000);
    }

    @Override
    public void onLogin(LoginType type, String name, String password) {
        if (type == LoginType.TorbedorId) {
            service().loginById(name, password, (errno, body) -> {
                if (errno == 0) {
                    finishLogin(body);
                } else {
                    idView.setErrorMsg(errorText(errno));
                }
            });
            return;
        }
        // For phone logins the password argument holds the SMS code. It is kept for the later
        // set-password step.
        code = password;
        if (state == 120) {
            service().loginByPhone(phone, code, (errno, body) -> {
                if (errno == 0) {
                    finishLogin(body);
                } else {
                    phoneView.setErrorMsg(errorText(errno));
                }
            });
        } else if (state == 1010) {
            service().bindPhone(phone, code, (errno, body) -> {
                if (errno == 0) {
                    Account.getInstance().login(body.optString("user_name"), body.optString("user_id"),
                            body.optString("nick_name"), body.optString("avatar"), body.optString("token"));
                    // After a bind, the account is recorded first, then state 1010 moves to 10100
                    // to set a password.
                    go(state * 10);
                } else {
                    phoneView.setErrorMsg(errorText(errno));
                }
            });
        } else if (state == 10000 || state == 10011) {
            service().checkCode(phone, code, (errno, body) -> {
                if (errno == 0) {
                    // A checked code moves on to setting a password: 10000 to 100000, or 10011 to
                    // 100110.
                    go(state * 10);
                } else {
                    phoneView.setErrorMsg(errorText(errno));
                }
            });
        } else {
            // A phone step: "next" asks for a code and goes on to the code step.
            phone = name;
            // The remaining phone states are 10, 12, 101, 1000 and 1001. The number is stored, a
            // code is sent, and onCodeSent picks the code step.
            onGetPcode(phone);
        }
    }

    @Override
    public void onGetPcode(String phoneNum) {
        // The code goes to the number held in the phone field.
        service().sendCode(phone, false, (errno, body) -> onCodeSent(errno));
    }

    @Override
    public void onResend(boolean voice) {
        // Same path as onGetPcode, with the voice flag passed on to sendCode.
        service().sendCode(phone, voice, (errno, body) -> onCodeSent(errno));
    }

    /**
     * Only success moves on: 10 or 12 go to 120, 101 to 1010, 1000 to 10000, 1001 to 10011. A
     * resend from a code step matches none of these, so the state stays.
     */
    private void onCodeSent(int errno) {
        if (errno != 0) {
            phoneView.setErrorMsg(errorText(errno));
        } else if (state == 10 || state == 12) {
            go(120);
        } else if (state == 101 || state == 1000) {
            go(state * 10);
        } else if (state == 1001) {
            go(10011);
        }
    }

    @Override
    public void onChangePwdClick() {
        // The link toggles: if the old-password view is open, redrawing the state closes it.
        if (byOldView.getVisibility() == View.VISIBLE) {
            show(state);
        } else {
            phoneView.setVisibility(View.GONE);
            // The view is reset with the current state and shown in place of the phone view; state
            // and back stack stay as they were.
            byOldView.reset(state);
            byOldView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSubmit(String oldPassword, String newPassword) {
        service().changePassword(oldPassword, newPassword, (errno, body) -> {
            if (errno == 0) {
                finishOk();
            } else {
                byOldView.setErrorMsg(errorText(errno));
            }
        });
    }

    @Override
    public void onSubmit(String newPassword) {
        // The number and code come from the earlier steps. After a forgotten password (100000) the
        // user goes to the id login; every other set-password state finishes with RESULT_OK.
        service().setPassword(phone, code, newPassword, (errno, body) -> {
            if (errno != 0) {
                byPhoneView.setErrorMsg(errorText(errno));
            } else if (state == 100000) {
                // Forgotten password set: log in with it.
                go(100);
                // show(100) has just filled in the last account; this replaces it with the phone
                // number. Back from here returns to 100000, which go pushed.
                idView.setTorbedorId(phone);
            } else {
                finishOk();
            }
        });
    }
}
