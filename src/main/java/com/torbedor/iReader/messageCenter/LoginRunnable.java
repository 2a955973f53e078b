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
        // 28672 must match MessageCenterActivity.REQUEST_FOR_USER_INFO so that onActivityResult
        // handles the login result.
        activity.startActivityForResult(loginIntent, 28672);
    }
}
