/*
 * Posted with a 300 ms delay from onCreate when the account has no token. It opens LoginActivity
 * for a result under REQUEST_FOR_USER_INFO, which onActivityResult answers by loading messages or
 * finishing.
 */
package com.torbedor.iReader.messageCenter;

import android.content.Intent;

import com.torbedor.iReader.account.Login.ui.LoginActivity;

class LoginRunnable implements Runnable
{
    final MessageCenterActivity activity;
    
    LoginRunnable(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(loginIntent, MessageCenterActivity.REQUEST_FOR_USER_INFO);
    }
}
