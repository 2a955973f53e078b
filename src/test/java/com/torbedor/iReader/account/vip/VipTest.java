package com.torbedor.iReader.account.vip;

import static com.torbedor.read.Ui.fetch;
import static com.torbedor.read.Ui.find;
import static com.torbedor.read.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.read.R;
import com.torbedor.read.Ui.AppWithServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The VIP page from the native://vip link: rows from the server, an unpaid buy, help and perk pages, Back. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @Rule
    public final AppWithServer app = new AppWithServer();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the page can show reader1's nickname and the non-VIP welcome
        // text.
        Account.getInstance().login("reader1", "10001", "Reader One", "", "t1");
    }

    @Test
    public void vipPageShowsRowsAndPerksAndABuyEndsUnpaid() throws Exception {
        // A screen must exist first: the intent produced by handleUri is read as the next activity
        // that this screen started.
        ActivityAccountDetail from = Robolectric.buildActivity(ActivityAccountDetail.class).setup().get();
        assertTrue(DeepLinkHandler.handleUri("native://vip", ""));
        Intent intent = shadowOf(from).getNextStartedActivity();
        VipAccountHomeActivity vip = Robolectric.buildActivity(VipAccountHomeActivity.class, intent).setup().get();
        LinearLayout prices = vip.findViewById(R.id.vip_price_list_layout);
        // The row count is awaited, then the second row's text is checked: "3 months: 12.99".
        waitFor(() -> prices.getChildCount() == 3);
        assertEquals("3 months: 12.99", ((TextView) prices.getChildAt(1).findViewById(R.id.vip_price_text)).getText().toString());
        assertEquals("Reader One", ((TextView) vip.findViewById(R.id.user_nickname)).getText().toString());
        assertEquals(vip.getString(R.string.vip_no_buy_welcome), ((TextView) vip.findViewById(R.id.user_vip_info)).getText().toString());
        // For a user without VIP, the top block is expected to have no click listener.
        assertFalse(vip.findViewById(R.id.vip_top_layout).hasOnClickListeners());

        prices.getChildAt(1).performClick();
        // The buy attempt ends in the vip_buy_fail toast, not in a VIP state.
        waitFor(() -> vip.getString(R.string.vip_buy_fail).equals(ShadowToast.getTextOfLatestToast()));

        vip.findViewById(R.id.vip_service_protocol).performClick();
        Intent online = shadowOf(vip).getNextStartedActivity();
        assertEquals(ActivityOnline.class.getName(), online.getComponent().getClassName());
        // The protocol link opens ActivityOnline with a "url" extra. The page at that URL must
        // list the quarter plan's terms.
        assertTrue(fetch(online.getStringExtra("url")).contains("vip_quarter: 90 days for 12.99"));

        vip.findViewById(R.id.vip_free_book_tag).performClick();
        // The null check comes first, so isShown is only called once the perk page has added the
        // title.
        waitFor(() -> find(vip, "Night Garden") != null && find(vip, "Night Garden").isShown());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        vip.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The main looper is idled after Back so the perk page is really removed before the
        // asserts. The second Back then finishes the whole screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(vip, "Night Garden") == null);
        assertTrue(prices.isShown());
        vip.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(vip.isFinishing());
    }
}
