/*
 * Checks two rows of ActivitySettingAbroad under Robolectric by following the activities the app
 * asks to start. Choosing a language finishes the running home screen and relaunches it in the
 * chosen locale. Switching on the app lock leads to a password screen whose saved password is
 * still in force after the settings are reloaded. nextStarted takes each requested start from the
 * application shadow's queue, and the test builds that activity itself.
 */
package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.lock.AppLockStatusManager;
import com.torbedor.iReader.app.lock.PasswordCreateBase;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.read.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ui.language.ActivityLanguage;

/** Settings rows kept by the home area: the app's language list and the app lock over a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLanguageAndLockTest {
    /**
     * JUnit builds a new instance for each test, so this holds the default locale from before that
     * test, and tearDown restores it.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(before);
    }

    @Test
    public void choosingALanguageRelaunchesHomeInIt() {
        // Home is built first so the test can later check that picking a language finishes it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivitySettingAbroad settings = Robolectric.buildActivity(ActivitySettingAbroad.class).setup().get();
        settings.findViewById(R.id.setting_abroad_language).performClick();
        Intent open = nextStarted();
        assertEquals(ActivityLanguage.class.getName(), open.getComponent().getClassName());
        ActivityLanguage languages = Robolectric.buildActivity(ActivityLanguage.class, open).setup().get();

        ListView list = (ListView) languages.findViewById(R.id.setting_language_list);
        // The row at position 1 is the one under test. Its name is checked before the click, so a
        // reordered list fails here rather than at the locale check.
        LinearLayout thai = (LinearLayout) list.getChildAt(1);
        assertEquals("ไทย", ((TextView) thai.findViewById(R.id.setting_language_item_name)).getText().toString());
        list.performItemClick(thai, 1, 1);
        idle();

        assertTrue(home.isFinishing());
        Intent relaunch = nextStarted();
        assertEquals(HomeActivity.class.getName(), relaunch.getComponent().getClassName());
        // The relaunch changes the JVM's default locale to language code th, which tearDown
        // undoes.
        assertEquals("th", Locale.getDefault().getLanguage());
        // The relaunched home is built from the intent the app queued. After idling, the latest
        // toast must be the language success tip.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, relaunch).setup().get();
        idle();
        assertEquals(APP.getString(R.string.language_set_sccuess_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(languages.isFinishing());
        // Outside English the store tab has its other name.
        BottomNavigationView bar = (BottomNavigationView) again.findViewById(R.id.home_bottom_content);
        assertEquals(APP.getString(R.string.select_book_comic), bar.getMenu().findItem(R.id.home_store).getTitle().toString());
    }

    @Test
    public void appLockSetInSettingsIsStillOnAfterARestart() {
        ActivityController<ActivitySettingAbroad> settings = Robolectric.buildActivity(ActivitySettingAbroad.class).setup();
        Line_SwitchButton lock = (Line_SwitchButton) settings.get().findViewById(R.id.setting_abroad_app_lock);
        // Clicking the switch does not turn the lock on by itself; it queues the password screen
        // that is built next.
        lock.performClick();
        PasswordCreateBase create = Robolectric.buildActivity(PasswordCreateBase.class, nextStarted()).setup().get();
        // The password screen's root LinearLayout holds the text field as child 0 and the confirm
        // button as child 1. A two-digit entry must be refused, and a four-digit one accepted.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) create.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("12");
        ((Button) root.getChildAt(1)).performClick();
        // Too short: nothing is set.
        assertTrue(!create.isFinishing());
        ((EditText) root.getChildAt(0)).setText("1234");
        ((Button) root.getChildAt(1)).performClick();
        // Accepting the password finishes the create screen.
        assertTrue(create.isFinishing());

        // A restart reads the settings from their files again.
        ConfigMgr.getInstance().load();
        // After the reload the lock manager must still report the lock as on, so its state comes
        // from stored settings.
        assertTrue(AppLockStatusManager.getInstance().isAppLockEnabled());
        ActivitySettingAbroad again = Robolectric.buildActivity(ActivitySettingAbroad.class).setup().get();
        // The switch row's third child is the Checkable that shows the state. A freshly built
        // settings screen must show it checked.
        assertTrue(((android.widget.Checkable) ((Line_SwitchButton) again.findViewById(R.id.setting_abroad_app_lock)).getChildAt(2)).isChecked());
        assertTrue(AppLockStatusManager.getInstance().checkPassword("1234"));
    }

    private static Intent nextStarted() {
        // Pops the next start request from the application's queue, or returns null when none is
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        // Runs only tasks already due, without advancing the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
