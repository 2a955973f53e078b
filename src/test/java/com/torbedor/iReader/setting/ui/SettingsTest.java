/*
 * Exercises the settings reached from the home screen's Me tab, and the reading settings screens
 * for text, PDF and cartoon books. Each tapped row must change a value in ConfigMgr, in the shared
 * preferences or in CartoonHelper. A StandInServer is started before each test and the app's
 * server host is pointed at it, so the update check gets its answer there; it is stopped after
 * each test. Clicks that start activities or open menus are followed by idle. startNext then
 * builds the requested activity, or chooseInMenu picks an entry in the newest dialog.
 */
package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.PDF.ui.ActivitySettingPDF;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.ui.ActivitySettingCartoon;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Me → settings: night mode, the update check, read control; the reading settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Each test instance has its own server, started in setUp and stopped in tearDown.
     */
    private final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before any activity is built, so the app's first requests already go to this server.
        URL.setServerHost(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nightModeUpdateCheckAndReadControlFromMeSettings() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switches to the Me tab and idles so its content exists before the settings icon is
        // looked up.
        home.findViewById(R.id.home_mine).performClick();
        idle();
        home.findViewById(R.id.home_user_center_setting_icon).performClick();
        Activity settings = startNext();

        settings.findViewById(R.id.found_night).performClick();
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        settings.findViewById(R.id.setting_read_control).performClick();
        ActivitySettingCHM chm = (ActivitySettingCHM) startNext();
        // The read-control screen is expected to draw its decor view on a hardware layer.
        assertEquals(View.LAYER_TYPE_HARDWARE, chm.getWindow().getDecorView().getLayerType());
        chm.findViewById(R.id.setting_read_show_state_id).performClick();
        // The default passed is true, so this passes only if the click wrote false under
        // enableShowSysBar in the ReadSetting preferences.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ReadSetting", Context.MODE_PRIVATE)
                .getBoolean("enableShowSysBar", true));

        // the server holds release 1.1, newer than this 1.0
        settings.findViewById(R.id.setting_abroad_check_update).performClick();
        // The answer arrives from another thread. The loop idles up to 100 times, each 100 ms of
        // looper time plus 20 ms of real time, until the newest dialog is an AlertDialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("1.1", shadowOf(dialog).getMessage().toString());
        // Device.VERSION is a static field. Setting it to 1.1 makes the server's release no newer
        // than the app, and the finally block puts the real value back for later tests.
        String version = Device.VERSION;
        Device.VERSION = "1.1";
        try {
            // Clears earlier toasts so the wait loop stops on this check's toast and not on an
            // older one.
            ShadowToast.reset();
            settings.findViewById(R.id.setting_abroad_check_update).performClick();
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                idle();
            }
            assertEquals("Up to date: Version 1.1", ShadowToast.getTextOfLatestToast());
        } finally {
            Device.VERSION = version;
        }
    }

    @Test
    public void readingSettingsRowsChangeAndStoreTheirValues() throws Exception {
        ActivitySettingCHM chm = Robolectric.buildActivity(ActivitySettingCHM.class).setup().get();
        // The sleep row opens a menu dialog. Entry 2 must store mSleepMode 2 and show 30 min as
        // the row's value.
        chm.findViewById(R.id.setting_sleep_id).performClick();
        chooseInMenu(2);
        assertEquals(2, ConfigMgr.getInstance().getReadConfig().mSleepMode);
        assertEquals("30 min", ((Line_SlideText) chm.findViewById(R.id.setting_sleep_id)).getValueTextView().getText().toString());

        ActivitySettingPDF pdf = Robolectric.buildActivity(ActivitySettingPDF.class).setup().get();
        // The PDF settings screen hides its version row.
        assertEquals(View.GONE, pdf.findViewById(R.id.setting_version_id).getVisibility());
        pdf.findViewById(R.id.setting_light_id).performClick();
        chooseInMenu(3);
        assertEquals(3, ConfigMgr.getInstance().getReadConfig().mLightMode);

        // Auto-buy is switched on before the screen is built, so the row shows a check mark; one
        // click must turn it off.
        CartoonHelper.setAutoBuyEnable(true);
        ActivitySettingCartoon cartoon = Robolectric.buildActivity(ActivitySettingCartoon.class).setup().get();
        Line_SlideText autoBuy = cartoon.findViewById(R.id.setting_consume_id);
        assertEquals("\u2713", autoBuy.getValueTextView().getText().toString());
        autoBuy.performClick();
        assertFalse(CartoonHelper.isAutoBuyEnable());
        // The test expects this row to leave CartoonHelper's sensor setting on.
        cartoon.findViewById(R.id.setting_groupItem_read_h_book_cover).performClick();
        assertTrue(CartoonHelper.isSensorEnable());
    }

    private static void chooseInMenu(int index) {
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Takes the dialog content's first child as the list of entries; index counts entries from
        // 0 in layout order.
        ViewGroup content = menu.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    private static Activity startNext() throws Exception {
        idle();
        // Builds whatever activity the app requested last, loading its class by name from the
        // intent's component.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static void idle() {
        // Advances 100 ms of looper time, then sleeps 20 ms of real time so worker threads can
        // post replies. An interrupt sets the thread's flag again and is not thrown, so callers
        // keep going.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
