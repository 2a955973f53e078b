/*
 * Handles connectivity broadcasts. It compares the stored network type with the current one, saves
 * and refreshes the current network info, and on a change notifies the app by a message and by an
 * app broadcast carrying lastType and newType.
 */
package com.torbedor.iReader.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torbedor.iReader.account.AccountSync;
import com.torbedor.iReader.tools.LOG;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            return;
        // lastType has to be read before setNetType overwrites it; e.g. last 1 and now 1 only
        // refreshes, while last 1 and now -1 sends both notifications but skips AccountSync.
        int lastType = DeviceInfor.getLastNetType(context);
        int nowType = DeviceInfor.getNetType(APP.getAppContext());
        DeviceInfor.setNetType(nowType);
        DeviceInfor.refreshNetInfo(APP.getAppContext());
        LOG.I("LOG", "New Type:" + nowType + " lastType: " + lastType);
        // Repeated broadcasts with an unchanged type end after the refresh, so listeners see each
        // change once.
        if (lastType != nowType)
        {
            APP.sendMessage(910026, lastType, nowType);
            Intent intentBrocast = new Intent("com.torbedor.iReader.net.change");
            intentBrocast.putExtra("lastType", lastType);
            intentBrocast.putExtra("newType", nowType);
            context.sendBroadcast(intentBrocast);
            //网络可用时通知账户模块
            if (nowType != -1)
            {
                AccountSync.onNetworkConnected();
            }
        }
    }

}
