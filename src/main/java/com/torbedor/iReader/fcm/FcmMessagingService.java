// Stand-in: push (Firebase messaging) is not rebuilt.
package com.torbedor.iReader.fcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Firebase messaging service: push is not rebuilt, so no message arrives and a
 * notification click is not reported anywhere.
 */
public class FcmMessagingService extends Service {
    public static void reportClick(String pushMsgId) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
