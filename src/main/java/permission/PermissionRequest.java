package permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * A permission request waiting for the user to read the rationale; {@link #proceed()} asks the
 * system for the permissions.
 */
public class PermissionRequest {
    private final Activity mActivity;
    private final String[] mPermissions;
    private final int mRequestCode;

    public PermissionRequest(Activity activity, String[] permissions, int requestCode) {
        mActivity = activity;
        mPermissions = permissions;
        mRequestCode = requestCode;
    }

    public void proceed() {
        ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
    }
}
