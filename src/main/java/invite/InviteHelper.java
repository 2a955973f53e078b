// Stand-in: Google App Invites is not rebuilt.
package invite;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google App Invites handling: the invite service is not rebuilt, so no invitation is
 * looked up.
 */
public final class InviteHelper {
    private InviteHelper() {
    }

    public static void handleInvitation(GoogleApiClient apiClient, Activity activity) {
    }
}
