package recharge;

import android.app.Activity;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.URL;

/**
 * Entry to recharging: opens the server's recharge page in the app's web screen (payment itself
 * is the server page's job).
 */
public class RechargeEntrance {

    public static void open(Activity activity) {
        Online.startOnlineURL(activity, URL.appendParams("/app/app.php?ca=Charge.Index"), false);
    }
}
