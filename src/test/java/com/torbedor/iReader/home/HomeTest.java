/*
 * Exercises HomeActivity against a server started for each test. It covers deep links opened at
 * launch and through new intents, recreation, the go-to-bookshelf broadcast, the exit extra,
 * first-launch config storage, and the unread badge and dot. setUp points URL at the server and
 * initialises SPHelper and SPHelperTemp before any activity is built. tearDown clears the host and
 * releases the Account singleton, so a sign-in does not carry into the next test. Badge colours
 * are read by drawing views into a bitmap with native graphics, and waitFor idles the main looper
 * while replies come back.
 */
package com.torbedor.iReader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.vip.VipAccountHomeActivity;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.messageCenter.MessageCenterActivity;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.read.R;
import com.torbedor.read.Ui;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Home: links into the app, first launch and config, the unread badge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Loaded before any test draws a view in pixel(), which needs native graphics.
        Ui.loadNativeGraphics();
        server = new StandInServer().start();
        URL.setServerHost(server.getBaseUrl());
        SPHelper.getInstance().init();
        SPHelperTemp.getInstance().init();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test does not reach this stopped server.
        URL.setServerHost(null);
        Account.getInstance().release();
    }

    @Test
    public void linkOpensItsScreenAtLaunchAndWhileRunning() {
        Intent link = new Intent(app, HomeActivity.class).setData(Uri.parse("native://mycoupon"));
        // The link in the launch intent is handled after setup, so the looper is idled before the
        // started activity is checked.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, link).setup();
        idle();
        assertEquals(ActivityCoupon.class.getName(), nextStarted().getComponent().getClassName());

        // A link delivered to the running activity through newIntent is opened as well.
        home.newIntent(new Intent(app, HomeActivity.class).setData(Uri.parse("native://vip")));
        idle();
        assertEquals(VipAccountHomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Re-created (e.g. turned): the shelf page is reused and the link is not opened again.
        home.recreate();
        idle();
        // A single fragment after recreation shows the shelf page was restored rather than added
        // again. A null next intent shows the launch link was not replayed.
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().size());
        assertNull(nextStarted());

        // the go-to-bookshelf notice brings the shelf back from the store
        home.get().findViewById(R.id.home_store).performClick();
        // The store tab is selected first, so the broadcast has a tab to switch away from.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(HomeTabCallback.ACTION_GO_TO_BOOKSHELF));
        idle();
        assertTrue(home.get().isShelfSelected());

        home.newIntent(new Intent(app, HomeActivity.class).putExtra("isExit", true));
        // The isExit extra makes the activity finish.
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void firstLaunchKeepsInitialBooksConfigAndReportsAnUpgradingUser() {
        // A stored older version together with a signed-in user makes this launch count as an
        // upgrade.
        SPHelper.getInstance().setString("iReader_version", "0.9");
        Account.getInstance().login("reader1", "10001", "Reader One", "", "token");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Both preference files are written only after server replies, so the test polls until
        // both keys exist.
        waitFor(() -> prefs("fid_store").contains("fid") && prefs("select_book").contains("books"));

        assertEquals("en", prefs("fid_store").getString("language", ""));
        String books = prefs("select_book").getString("books", "");
        assertTrue(books, books.contains("The River Road") && books.contains("Small Stars"));
        // A signed-in user whose version changed counts as an old user.
        assertEquals(1, SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0));
    }

    @Test
    public void unreadMessagesShowOnBadgeAndMeDotUntilRead() {
        Account.getInstance().login("reader1", "10001", "Reader One", "", "token");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View bar = home.findViewById(R.id.home_bottom_content);
        // 10 dp in pixels, for example 10 at density 1. The sample point is then x = width - 25
        // and y = 10, a point inside the badge at the bar's right end.
        int radius = Math.round(10 * app.getResources().getDisplayMetrics().density);
        waitFor(() -> pixel(bar, bar.getWidth() - 2 * radius - radius / 2, radius) == 0xFFFF5252);

        home.findViewById(R.id.home_mine).performClick();
        idle();
        View dot = home.findViewById(R.id.home_user_center_notification_icon);
        // Samples the dot 4 dp in from its right edge and 4 dp down from its top.
        int small = Math.round(4 * app.getResources().getDisplayMetrics().density);
        assertEquals(0xFFFF0000, pixel(dot, dot.getWidth() - small, small));

        // Both tabs of the message centre read: the badge and the dot go.
        dot.performClick();
        Intent messages = nextStarted();
        assertEquals(MessageCenterActivity.class.getName(), messages.getComponent().getClassName());
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, messages).setup().get();
        ((android.support.v4.view.ViewPager) centre.findViewById(R.id.msg_content_viewpager)).setCurrentItem(1);
        waitFor(() -> pixel(bar, bar.getWidth() - 2 * radius - radius / 2, radius) != 0xFFFF5252
                && pixel(dot, dot.getWidth() - small, small) != 0xFFFF0000);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private android.content.SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static int pixel(View view, int x, int y) {
        // The bitmap takes the view's size, so the view must already be laid out with a non-zero
        // width and height for createBitmap to accept it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done, while the server's replies come in. */
    public static void waitFor(BooleanSupplier done) {
        // Up to 400 rounds of 50 ms, about 20 seconds. An interrupt becomes an AssertionError
        // because this method declares no checked exception.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
