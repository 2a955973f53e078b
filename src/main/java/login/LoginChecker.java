package login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;

/** Login gate for actions that need an account: without one it opens the login screen. */
public final class LoginChecker {
    private LoginChecker() {
    }

    /** True when a user name and token exist; otherwise starts LoginActivity (request 28672). */
    public static boolean checkLogin(Activity activity) {
        Account account = Account.getInstance();
        if (!TextUtils.isEmpty(account.getUserName()) && account.hasToken()) {
            return true;
        }
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 28672);
        }
        return false;
    }
}
