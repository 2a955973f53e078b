package com.torbedor.iReader.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.read.R;

/**
 * Account details: shows the signed-in user name and nickname, and logs out (RESULT_OK, so the
 * caller redraws). Logged out, it opens the login screen instead.
 */
public class ActivityAccountDetail extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Account.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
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
