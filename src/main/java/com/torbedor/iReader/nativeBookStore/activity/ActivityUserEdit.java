package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * The user's profile screen: shows the nickname and the account name of the signed-in user.
 */
public class ActivityUserEdit extends ActivityBase {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityUserEdit.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = Util.dipToPixel(this, 20);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView nick = new TextView(this);
        nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        nick.setText(Account.getInstance().getNickName());
        TextView name = new TextView(this);
        name.setText(Account.getInstance().getUserName());
        root.addView(nick);
        root.addView(name);
        setContentView(root);
    }
}
