package homesupport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torbedor.read.R;

/**
 * Shows the home tabs' pages in the home screen's content area: a page is added once and
 * then shown or hidden.
 */
public class FragmentSwitcher {

    public static void add(FragmentActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.home_content, fragment, tag)
                .commitAllowingStateLoss();
    }

    public static void show(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss();
    }

    public static void hide(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .hide(fragment)
                .commitAllowingStateLoss();
    }
}
