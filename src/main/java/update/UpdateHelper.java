/*
 * Asks the server for the latest version and keeps the answer in static fields. After each reply
 * event, it sends MSG_UPDATE_CHECKED to the asking screen's handler. The screen then calls
 * handleUpdateMessage, which reads those fields to show either an offer dialog or, unless the
 * check was silent, an up-to-date toast. The state is static, so the most recent check decides
 * both the answer and the silent flag.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.customTabs.CustomTabLauncher;
import com.torbedor.net.NetRequest;
import com.torbedor.read.R;

import org.json.JSONObject;

/**
 * Checks the server for a newer app version ({"code":0,"body":{"version":..,"url":..}}). The
 * answer is posted as message 1111113 to the asking screen, which then calls handleUpdateMessage.
 */
public class UpdateHelper {
    public static final int MSG_UPDATE_CHECKED = 1111113;
    /**
     * Volatile because the reply path writes these and the screen later reads them. A null version
     * means no newer release is known, and hasNewVersion depends on that.
     */
    private static volatile String sNewVersion;
    private static volatile String sDownloadUrl;
    private static volatile boolean sSilent;

    public static boolean hasNewVersion() {
        return sNewVersion != null;
    }

    /** @param silent when true, "no update" is not shown */
    public static void checkUpdate(Activity activity, boolean silent) {
        // Stored before the request, so the handling of this check's message uses this call's
        // flag.
        sSilent = silent;
        NetRequest request = new NetRequest();
        // Every event the request reports goes to onReply, which decides what counts as a finished
        // reply.
        request.setListener((req, eventType, data) -> onReply(activity, eventType, data));
        request.get(URL.buildUrl("/app/app.php?ca=Upgrade.Check"), null);
    }

    private static void onReply(Activity activity, int eventType, Object data) {
        // Only a finished event carrying a String body is parsed; any other event still falls
        // through to the message below.
        if (eventType == NetRequest.EVENT_FINISH && data instanceof String) {
            try {
                JSONObject json = new JSONObject((String) data);
                JSONObject body = json.optJSONObject("body");
                // The fields change only on code 0 with a body. A failed request, bad JSON or
                // another code keeps what the previous check found.
                if (json.optInt("code", -1) == 0 && body != null) {
                    String version = body.optString("version", "");
                    // For example, server "2.10" against local "2.9" compares 2 with 2, then 10
                    // with 9, so it counts as newer. An equal or older version clears both fields.
                    boolean newer = compareVersions(version, Device.VERSION) > 0;
                    sNewVersion = newer ? version : null;
                    sDownloadUrl = newer ? body.optString("url", "") : null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The message is sent whatever the outcome, so the screen always gets to call
        // handleUpdateMessage. A screen that is not an ActivityBase, or has no handler, gets
        // nothing.
        if (activity instanceof ActivityBase) {
            Handler handler = ((ActivityBase) activity).getHandler();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_UPDATE_CHECKED);
            }
        }
    }

    /** Offers the new version (opened in the browser), or tells that this one is current. */
    public static void handleUpdateMessage(Activity activity) {
        // The reply can arrive while the screen is closing; nothing is shown then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!hasNewVersion()) {
            if (!sSilent) {
                APP.showToast(APP.getString(R.string.update_up_to_date) + ": " + APP.getString(R.string.about_version) + " " + Device.VERSION);
            }
            return;
        }
        // Copied now, so the button opens the address shown in this dialog even if a later check
        // changes sDownloadUrl.
        final String url = sDownloadUrl;
        new AlertDialog.Builder(activity)
                .setTitle(APP.getString(R.string.new_version_tip))
                .setMessage(sNewVersion)
                .setPositiveButton(APP.getString(R.string.about_update_soft), (d, w) -> CustomTabLauncher.open(activity, url))
                .setNegativeButton(APP.getString(R.string.btn_cancel), null)
                .show();
    }

    /** Compares dotted version numbers: "1.10" is newer than "1.9". */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0". The first differing part decides, and
        // 0 means the versions are equal.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * A part that is not a number counts as 0; for example, "3.beta" compares like "3.0".
     */
    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
