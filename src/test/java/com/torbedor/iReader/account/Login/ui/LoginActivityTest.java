/*
 * Drives LoginActivity under Robolectric against the server held by the AppWithServer rule. Each
 * test checks the header text, which input panels are shown, the error messages, and finally the
 * activity result, the Account state or the user record on the server. Every test builds a fresh
 * activity and clicks submit buttons. It then uses waitFor to let the server round trip finish
 * before it asserts. Codes sent by SMS are read back from the server with getSentCode. The helper
 * phoneThenCode covers the phone-then-code step shared by the forgot-password and bind-phone
 * tests.
 */
package com.torbedor.iReader.account.Login.ui;

import static com.torbedor.read.Ui.click;
import static com.torbedor.read.Ui.fetch;
import static com.torbedor.read.Ui.find;
import static com.torbedor.read.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ui.BindPhoneActivity;
import com.torbedor.iReader.app.ui.ActivityLegalProvision;
import com.torbedor.read.R;
import com.torbedor.read.Ui.AppWithServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The login screen against the sign-in stand-in: its states, Back, and the errors it shows. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final AppWithServer app = new AppWithServer();
    /**
     * Read once at construction. This works because Java initialises fields in declaration order,
     * so the rule field above already exists when this line runs.
     */
    private final StandInServer server = app.server;

    @Test
    public void phoneLoginGoesFromMethodToPhoneToCodeAndBackReturnsAStep() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and can be clicked straight away.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(a.getString(R.string.login_login), text(a, R.id.account_block_header_middle));
        // The SMS login entry leads to the phone panel; the phone number is typed there next.
        click(a.findViewById(R.id.account_block_sms_smslogin_submit));
        a.phoneView.phoneInput.setText("13800000009");
        click(a.findViewById(R.id.account_block_phonenum_login_submit));
        // The resend link appears only on the code step, so its showing means the code request has
        // been answered.
        waitFor(() -> a.findViewById(R.id.account_block_phonenum_resend_sms).isShown());
        assertEquals(a.getString(R.string.login_code_sent_to, "13800000009"), text(a, R.id.account_block_phonenum_login_sendmsg));

        // Back is expected to go one step back, to the phone input, and not to close the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.phoneView.phoneInput.isShown());
        assertFalse(a.findViewById(R.id.account_block_phonenum_resend_sms).isShown());
        // Submitting the same number again reaches the code input, which reuses passwordInput.
        click(a.findViewById(R.id.account_block_phonenum_login_submit));
        waitFor(() -> a.phoneView.passwordInput.isShown());

        // A code of "0" is expected to be refused with the login_errno_30003 message, while the
        // screen stays open.
        a.phoneView.passwordInput.setText("0");
        click(a.findViewById(R.id.account_block_phonenum_login_submit));
        waitFor(() -> a.getString(R.string.login_errno_30003).equals(text(a, R.id.account_block_phonenum_login_errormsg)));
        // The code recorded by the server for this number is typed in, so the test never depends
        // on a fixed value.
        a.phoneView.passwordInput.setText(server.getSentCode("13800000009"));
        click(a.findViewById(R.id.account_block_phonenum_login_submit));
        waitFor(a::isFinishing);
        // A successful login finishes the screen with RESULT_OK. The nickname is the one the
        // server holds for that number.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(Account.getInstance().isLogin());
        assertEquals("Reader 0009", Account.getInstance().getNickName());
    }

    @Test
    public void idLoginTellsWrongPasswordAndUnknownAccountThenLogsIn() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The "other login" button switches to the ID panel, whose submit button and inputs are
        // used below.
        click(a.findViewById(R.id.account_block_sms_otherlogin_submit));
        View submit = a.findViewById(R.id.account_block_zhangyueid_login_submit);
        a.idView.nameInput.setText("reader1");
        a.idView.passwordInput.setText("abc");
        // With the three-letter password "abc" the submit button is expected to be disabled.
        assertFalse(submit.isEnabled());

        a.idView.passwordInput.setText("wrong1");
        submit.performClick();
        // A wrong password for a known name shows login_errno_30001_1. Changing only the name to
        // an unknown one then shows login_errno_30002.
        waitFor(() -> a.getString(R.string.login_errno_30001_1).equals(text(a, R.id.account_block_zhangyueid_login_errormsg)));
        a.idView.nameInput.setText("nobody");
        submit.performClick();
        waitFor(() -> a.getString(R.string.login_errno_30002).equals(text(a, R.id.account_block_zhangyueid_login_errormsg)));
        // Neither error closes the screen.
        assertFalse(a.isFinishing());

        a.idView.nameInput.setText("reader1");
        a.idView.passwordInput.setText("secret1");
        submit.performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Reader One", Account.getInstance().getNickName());
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsInAndTermsAndMailDomainsShow() throws Exception {
        // Starts with EXTRA_STATE 100. The name field and the forget link used below belong to the
        // ID panel.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra(LoginActivity.EXTRA_STATE, 100)).setup().get();
        AutoCompleteTextView name = (AutoCompleteTextView) a.idView.nameInput;
        ((EmailDomainAdapter) name.getAdapter()).getFilter().filter("ann@na");
        waitFor(() -> name.getAdapter().getCount() == 2);
        assertEquals("ann@naver.com", name.getAdapter().getItem(0));
        click(a.findViewById(R.id.account_block_zhangyueid_login_forget));
        assertEquals(a.getString(R.string.login_forget), text(a, R.id.account_block_header_middle));
        // After phone and code, the screen is expected to switch to byPhoneView with the
        // login_set_pwd header.
        phoneThenCode(a, "13800000002");
        waitFor(() -> a.byPhoneView.isShown());
        assertEquals(a.getString(R.string.login_set_pwd), text(a, R.id.account_block_header_middle));
        // The new password goes into the field named oldPwdInput, the only input this panel uses
        // here.
        a.byPhoneView.oldPwdInput.setText("newpass2");
        a.byPhoneView.submitButton.performClick();
        waitFor(() -> a.idView.isShown());
        // Saving returns to the ID panel with the phone number filled in. The server shows this
        // number belongs to reader2, whose password is now replaced.
        assertEquals("13800000002", a.idView.nameInput.getText().toString());
        assertEquals("newpass2", server.getUser("reader2").password);

        // The terms link is found by its text. It starts ActivityLegalProvision, which is then
        // built from that very intent.
        TextView terms = find(a, a.getString(R.string.login_terms));
        terms.performClick();
        Intent legal = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityLegalProvision.class.getName(), legal.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ActivityLegalProvision.class, legal).setup().get();
        // The legal page's WebView is expected to be the first child of the content frame. The
        // page at its last loaded URL must contain the terms heading.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("Terms and privacy"));
    }

    @Test
    public void bindPhoneScreenBindsThePhoneAndSetsAPassword() throws Exception {
        // Binding needs a signed-in account, so reader1 is logged in before the screen is built.
        Account.getInstance().login("reader1", "10001", "Reader One", "", "t1");
        // BindPhoneActivity is assigned to a LoginActivity variable, so it is a subclass and
        // shares the same panels and helpers.
        LoginActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        assertEquals(a.getString(R.string.login_bund_phone), text(a, R.id.account_block_header_middle));
        phoneThenCode(a, "13900000011");
        waitFor(() -> a.byPhoneView.isShown());
        a.byPhoneView.oldPwdInput.setText("bound123");
        a.byPhoneView.submitButton.performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // After binding, reader1 on the server holds both the new phone and the password set on
        // the last step.
        assertEquals("13900000011", server.getUser("reader1").phone);
        assertEquals("bound123", server.getUser("reader1").password);
    }

    @Test
    public void changePasswordByOldPasswordTellsAWrongOne() throws Exception {
        Account.getInstance().login("reader1", "10001", "Reader One", "", "t1");
        // Starts with EXTRA_STATE 1001 while logged in. Clicking changepwd_pwd swaps phoneView for
        // byOldView.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra(LoginActivity.EXTRA_STATE, 1001)).setup().get();
        click(a.findViewById(R.id.account_block_phonenum_login_changepwd_pwd));
        assertTrue(a.byOldView.isShown());
        assertFalse(a.phoneView.isShown());
        a.byOldView.oldPwdInput.setText("secret9");
        a.byOldView.newPwdInput.setText("secret7");
        a.byOldView.submitButton.performClick();
        // A wrong old password shows login_errno_30001_1 in the password-change error view. A
        // right one then saves the new password and closes the screen.
        waitFor(() -> a.getString(R.string.login_errno_30001_1).equals(text(a, R.id.account_block_password_change_errormsg)));
        a.byOldView.oldPwdInput.setText("secret1");
        a.byOldView.newPwdInput.setText("secret7");
        a.byOldView.submitButton.performClick();
        waitFor(a::isFinishing);
        assertEquals("secret7", server.getUser("reader1").password);
    }

    /** Types the phone, asks for a code and types the code the server sent. */
    private void phoneThenCode(LoginActivity a, String phone) throws InterruptedException {
        a.phoneView.phoneInput.setText(phone);
        click(a.findViewById(R.id.account_block_phonenum_login_submit));
        // Waits until the code input shows, so the server has answered the code request before
        // getSentCode is read.
        waitFor(() -> a.phoneView.passwordInput.isShown());
        a.phoneView.passwordInput.setText(server.getSentCode(phone));
        click(a.findViewById(R.id.account_block_phonenum_login_submit));
    }

    /**
     * Returns null for a view that is not shown, including one inside a hidden parent, because
     * isShown checks ancestors too. Callers put the expected string first in equals, so a null
     * here just makes waitFor keep polling.
     */
    private static String text(Activity a, int id) {
        View view = a.findViewById(id);
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }
}
