package com.torbedor.iReader.account.vip;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.account.Login.ui.LoginActivity;

/**
 * Opens the login screen from the VIP page; the page reloads the user info when login succeeds.
 */
class LoginClickListener implements View.OnClickListener {
    final VipAccountHomeFragment fragment;

    LoginClickListener(VipAccountHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), 28672);
    }
}
