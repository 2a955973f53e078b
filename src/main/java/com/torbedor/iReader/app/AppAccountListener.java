package com.torbedor.iReader.app;

import android.text.TextUtils;

import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.AccountListener;
import com.torbedor.iReader.account.ExperienceOpenBookManager;

/**
 * APP's account listener: on an account change it loads the new user's trial-book record and
 * remembers the new user as the last account.
 */
public class AppAccountListener implements AccountListener {
    public AppAccountListener() {
    }

    @Override
    public void onAccountChanged(String oldUserName, String newUserName) {
        ExperienceOpenBookManager.getInstance().init(newUserName);
        if (!TextUtils.isEmpty(newUserName)) {
            AccountHelper.getInstance().setLastAccount(newUserName);
        }
    }
}
