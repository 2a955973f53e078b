package permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.torbedor.read.ui.activity.WelcomeActivity;

/**
 * The splash screen's storage permission flow: check, optional rationale, request, and the
 * denied / never-ask-again answers, all reported back to {@link WelcomeActivity}.
 */
public final class PermissionHelper {
    public static final int REQUEST_CODE = 4100;
    /**
     * Storage permissions; from Android 11 on they no longer give broad storage access and are
     * not asked for.
     */
    public static final String[] REQUIRED_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            ? new String[0]
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionHelper() {
    }

    public static void checkPermissions(WelcomeActivity activity) {
        if (PermissionUtil.hasPermissions(activity, REQUIRED_PERMISSIONS)) {
            activity.onPermissionsGranted();
        } else {
            requestPermissions(activity, true);
        }
    }

    /**
     * Asks for the permissions; with showRationale set, the rationale is shown first when the
     * system says it should be.
     */
    public static void requestPermissions(WelcomeActivity activity, boolean showRationale) {
        PermissionRequest request = new PermissionRequest(activity, REQUIRED_PERMISSIONS, REQUEST_CODE);
        if (showRationale && shouldShowRationale(activity)) {
            activity.showPermissionRationale(request);
        } else {
            request.proceed();
        }
    }

    public static void onRequestPermissionsResult(WelcomeActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted && PermissionUtil.hasPermissions(activity, REQUIRED_PERMISSIONS)) {
            activity.onPermissionsGranted();
        } else if (shouldShowRationale(activity)) {
            activity.showPermissionDeniedDialog();
        } else {
            activity.showNeverAskDialog();
        }
    }

    private static boolean shouldShowRationale(WelcomeActivity activity) {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
