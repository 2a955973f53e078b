/*
 * Checks the two ways APP.exitApp is reached. On HomeActivity, a first Back press shows the
 * app_exist toast and a second one exits. That exit finishes Home, clears the stored user name and
 * resets the page index to 0. Called from another screen, exitApp instead starts HomeActivity with
 * an "isExit" extra and CLEAR_TOP and leaves the calling screen open. The first test writes the
 * user name to preferences before Account.init and restore, so the account has a state to clear.
 */
package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** APP.exitApp from Home (second back press) and from another screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitAppTest {

    @Test
    public void secondBackOnHomeReleasesServicesAndFinishesHome() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so restore() below is sure to read the saved name.
        app.getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("user_name", "reader").commit();
        Account.getInstance().init(app, null);
        Account.getInstance().restore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A non-zero page index is set so the reset to 0 after exit can be seen.
        APP.setPageIndex(2);
        assertEquals("reader", Account.getInstance().getUserName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        // The first Back only warns with the app_exist toast and leaves Home open.
        assertEquals(APP.getString(R.string.app_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);

        assertTrue(home.isFinishing());
        // The second Back finishes Home, clears the user name to an empty string and resets the
        // page index.
        assertEquals("", Account.getInstance().getUserName());
        assertEquals(0, APP.getPageIndex());
    }

    @Test
    public void exitFromOtherScreenRestartsHomeWithExitFlag() {
        ActivityAccountDetail detail = Robolectric.buildActivity(ActivityAccountDetail.class).setup().get();
        APP.exitApp();

        // The restart intent is read from the application's shadow, because exitApp starts Home
        // there and not through the detail screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isExit", false));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The detail screen is left open; with CLEAR_TOP, the restarted Home is what closes the
        // screens above it.
        assertFalse(detail.isFinishing());
    }
}
