package action;

import android.app.Activity;

import recharge.RechargeEntrance;

/**
 * Recharge entry of the deep links; the same as RechargeEntrance.
 */
public class RechargeLauncher {

    public static void open(Activity activity) {
        RechargeEntrance.open(activity);
    }
}
