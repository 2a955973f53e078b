/*
 * Drives the Me tab of the home activity under Robolectric against the StandInServer held by the
 * AppWithServer rule. It covers login from the tab, the header's nickname, balances and avatar,
 * bought books and their chapters, each row's page, profile editing, logout and the share picker.
 * setUp builds the home activity and taps the Me tab, so each test starts there. Activities the
 * code starts are popped from the home activity's shadow and built by start with their intent.
 * find returns a view showing a given text, or null, and fetch reads the body at a page's URL.
 */
package app.mine;

import static com.torbedor.read.Ui.click;
import static com.torbedor.read.Ui.fetch;
import static com.torbedor.read.Ui.find;
import static com.torbedor.read.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.activity.ActivityUserEdit;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.read.R;
import com.torbedor.read.Ui.AppWithServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The Me tab: login from it, the header, balances, my books, the rows' pages, and share. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Rule
    public final AppWithServer app = new AppWithServer();
    /**
     * Taken from the rule so tests can read back what the server stored, such as a user's
     * nickname.
     */
    private final StandInServer server = app.server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.home_mine));
    }

    @Test
    public void newUserLogsInFromMeAndSeesNicknameBalancesAndBoughtBooks() throws Exception {
        click(home.findViewById(R.id.person_login));
        // The login activity is not run by Robolectric on its own; its intent is popped here and
        // built by hand below.
        Intent loginIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // Tapped before the name and password fields are filled.
        click(login.findViewById(R.id.account_block_sms_otherlogin_submit));
        ((TextView) login.findViewById(R.id.account_block_zhangyueid_login_name)).setText("reader1");
        ((TextView) login.findViewById(R.id.account_block_zhangyueid_login_password)).setText("secret1");
        click(login.findViewById(R.id.account_block_zhangyueid_login_submit));
        // The login page finishes itself once the server accepts the account.
        waitFor(login::isFinishing);
        // Results are not delivered automatically, so RESULT_OK is handed to home as if login had
        // returned; the header is then awaited.
        shadowOf(home).receiveResult(loginIntent, Activity.RESULT_OK, null);
        // The server holds 120 coins and 30 vouchers for reader1.
        waitFor(() -> "120".equals(text(R.id.user_coin_num)) && "30".equals(text(R.id.user_voucher_num)));
        assertEquals("Reader One", text(R.id.user_name_text));
        assertEquals(View.GONE, home.findViewById(R.id.person_login).getVisibility());
        // The avatar the server holds is downloaded, and message 220 draws it.
        ImageView avatar = home.findViewById(R.id.user_center_my_avatar);
        waitFor(() -> avatar.getDrawable() != null);

        click(home.findViewById(R.id.user_center_my_books_layout));
        Activity assets = start(shadowOf(home).getNextStartedActivity());
        waitFor(() -> find(assets, "The River Road - Ann Lake") != null);
        ListView books = (ListView) find(assets, "The River Road - Ann Lake").getParent();
        // Taps the first bought book, position 0, to load its chapter ranges.
        books.performItemClick(books.getChildAt(0), 0, 0);
        waitFor(() -> find(assets, "Chapter 1 - Chapter 3") != null);
        assertTrue(find(assets, "Chapter 1 - Chapter 3").isShown());
        // The range text's grandparent is the clickable row that expands into single chapters.
        click((View) find(assets, "Chapter 1 - Chapter 3").getParent().getParent());
        waitFor(() -> find(assets, "Chapter 2") != null && find(assets, "Chapter 3") != null);
        assertTrue(find(assets, assets.getString(R.string.asset_download_title)).isShown());
    }

    @Test
    public void rowsOpenTheirPagesAndProfileAndLogoutWork() throws Exception {
        // Logs in through Account directly, skipping the server login flow used by the first test.
        Account.getInstance().login("reader1", "10001", "Reader One", "", "t1");
        // Switching to the shelf and back makes the Me tab show again with the logged-in account.
        click(home.findViewById(R.id.home_shelf));
        click(home.findViewById(R.id.home_mine));
        assertEquals("Reader One", text(R.id.user_name_text));
        // the tab's view made again keeps one of each title button
        Fragment me = home.getSupportFragmentManager().findFragmentByTag("UserCenterFragment");
        // commitNow runs the detach and attach at once, so the view is rebuilt before the count
        // below.
        home.getSupportFragmentManager().beginTransaction().detach(me).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(me).commitNow();
        // Exactly two children means rebuilding the view added no duplicate title buttons.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.home_user_center_setting_icon).getParent()).getChildCount());

        click(home.findViewById(R.id.user_center_recharge_item));
        Intent recharge = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityOnline.class.getName(), recharge.getComponent().getClassName());
        // Each row's page is checked by fetching the URL it was opened with.
        assertTrue(fetch(recharge.getStringExtra("url")).contains("Your coins: 120"));
        click(home.findViewById(R.id.found_sign));
        Activity sign = start(shadowOf(home).getNextStartedActivity());
        assertTrue(sign instanceof ActivitySign);
        // ActivitySign itself starts the page; signing adds 5 coins, so 120 becomes 125.
        assertTrue(fetch(shadowOf(sign).getNextStartedActivity().getStringExtra("url")).contains("Days signed: 1. Your coins: 125"));
        click(home.findViewById(R.id.found_task));
        // Reads done because the sign above ran first in this test; the order of these steps
        // matters.
        assertTrue(fetch(shadowOf(home).getNextStartedActivity().getStringExtra("url")).contains("Sign in today (5 coins): done"));
        click(home.findViewById(R.id.found_gift));
        assertTrue(fetch(shadowOf(home).getNextStartedActivity().getStringExtra("url")).contains("Your vouchers: 30"));

        click(home.findViewById(R.id.user_center_my_avatar));
        Activity edit = start(shadowOf(home).getNextStartedActivity());
        assertTrue(edit instanceof ActivityUserEdit);
        // The nickname field is found by the name it currently shows.
        TextView nick = find(edit, "Reader One");
        nick.setText("Ann");
        click(find(edit, edit.getString(R.string.user_edit_save)));
        waitFor(edit::isFinishing);
        assertEquals("Ann", Account.getInstance().getNickName());
        // The new name must reach both the local account and the server's stored user.
        assertEquals("Ann", server.getUser("reader1").nick);

        click(home.findViewById(R.id.user_center_my_account_layout));
        Intent detailIntent = shadowOf(home).getNextStartedActivity();
        Activity detail = start(detailIntent);
        assertTrue(detail instanceof ActivityAccountDetail);
        click(find(detail, detail.getString(R.string.account_logout)));
        // As with login, the result is handed to home by hand, and the looper is idled so the tab
        // can redraw.
        shadowOf(home).receiveResult(detailIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.person_login).isShown());
        assertTrue(!Account.getInstance().isLogin());
    }

    @Test
    public void shareRowShowsThePickerAndWeiboEndsInItsToast() throws Exception {
        click(home.findViewById(R.id.found_share));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertNotNull(find(picker.getWindow().getDecorView(), home.getString(R.string.share_system)));
        GridView grid = (GridView) find(picker.getWindow().getDecorView(), home.getString(R.string.share_sina)).getParent();
        // Clicks position 0 of the grid that holds the share targets; the test expects the
        // authorize-failure toast afterwards.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.authorize_failure), ShadowToast.getTextOfLatestToast());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static Activity start(Intent intent) throws Exception {
        // Builds and sets up the activity named by the intent's component, passing the intent so
        // its extras are available.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
