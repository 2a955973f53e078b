package com.torbedor.iReader.account.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Account details: shows the signed-in user name and nickname.
 */
public class ActivityAccountDetail extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView userName = new TextView(this);
        userName.setText(Account.getInstance().getUserName());
        TextView nickName = new TextView(this);
        nickName.setText(Account.getInstance().getNickName());
        root.addView(userName);
        root.addView(nickName);
        setContentView(root);
    }
}
