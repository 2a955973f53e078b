/*
 * Builds a small profile form in code from the account's current nickname and user name. A server
 * request saves the trimmed nickname. When the reply arrives, the account takes the nick_name the
 * server returns and the screen closes; a failed reply leaves it open.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ui.AccountActivityBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.Collections;

import presenter.ApiRequest;

/**
 * The user's profile screen: edits the signed-in user's nickname, saved on the app server and in
 * the account. Logged out, it asks for a login first.
 */
public class ActivityUserEdit extends AccountActivityBase {
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityUserEdit.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void show() {
        int pad = Util.dipToPixel(this, 20);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        EditText nick = new EditText(this);
        nick.setHint(R.string.user_edit_nick_hint);
        nick.setText(Account.getInstance().getNickName());
        TextView name = new TextView(this);
        // The user name is shown in a plain TextView, so only the nickname can be edited.
        name.setText(Account.getInstance().getUserName());
        Button save = new Button(this);
        save.setText(R.string.user_edit_save);
        // The text is read and trimmed at tap time, so "  Bob " is sent as "Bob", and a blank
        // field sends an empty nick.
        save.setOnClickListener(v -> save(nick.getText().toString().trim()));
        root.addView(nick);
        root.addView(name);
        root.addView(save);
        setContentView(root);
    }

    private void save(String nickName) {
        // The reply can arrive off the main thread, so all UI work is posted to it. A null body
        // counts as a network error: a toast shows and the screen stays open for another try.
        ApiRequest.get("/account/user/profile", Collections.singletonMap("nick", nickName), body -> APP.postToMainThread(() -> {
            if (body == null) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
            // The account stores the server's returned value, not the typed text, so any change
            // the server makes is what the app shows.
            Account.getInstance().setNickName(body.optString("nick_name"));
            finish();
        }));
    }
}
