package com.torbedor.iReader.account.ui;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.read.R;

/**
 * Account details: shows the signed-in user name and nickname, and logs out (RESULT_OK, so the
 * caller redraws). Logged out, it asks for a login first.
 */
public class ActivityAccountDetail extends AccountActivityBase {
    @Override
    protected void show() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView userName = new TextView(this);
        userName.setText(Account.getInstance().getUserName());
        TextView nickName = new TextView(this);
        nickName.setText(Account.getInstance().getNickName());
        Button logout = new Button(this);
        logout.setText(R.string.account_logout);
        logout.setOnClickListener(v -> {
            Account.getInstance().logout();
            setResult(RESULT_OK);
            finish();
        });
        root.addView(userName);
        root.addView(nickName);
        root.addView(logout);
        setContentView(root);
    }
}
