/*
 * Checks the coupon, charge-record and voucher screens against the data the server holds for
 * reader1, using the shared Ui helpers to start queued activities and wait for texts. The coupon
 * test also points the app at an address with no listener and expects the network error in place
 * of a lasting progress text.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.account.vip.VoucherFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.read.R;
import com.torbedor.read.Ui;
import com.torbedor.read.Ui.AppWithServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The user's coupons, charge records and vouchers, as the server keeps them for reader1. */
@RunWith(RobolectricTestRunner.class)
public class StoreUserListsTest {
    /**
     * The rule is made for reader1, whose lists the server holds.
     */
    @Rule
    public final AppWithServer app = new AppWithServer("reader1");

    @Test
    public void couponLinkListsTheCouponsAndTheErrorShowsWhenTheServerIsDown() throws Exception {
        // An activity is set up before the deep link is handled.
        Robolectric.setupActivity(ActivityChargeRecoder.class);
        DeepLinkHandler.handleUri("native://mycoupon", "Message");
        // startNext builds the activity the link queued.
        Activity coupons = Ui.startNext();
        assertTrue(Ui.waitForText(coupons, "River Road coupon"));
        assertTrue(Ui.texts(coupons).contains("Novel coupon"));
        assertTrue(Ui.texts(coupons).contains("Welcome coupon"));

        // From here requests fail, so a newly set-up ActivityCoupon shows the network error.
        URL.setServerHost("http://127.0.0.1:1");
        Activity offline = Robolectric.setupActivity(ActivityCoupon.class);
        assertTrue(Ui.waitForText(offline, APP.getString(R.string.tip_net_error)));
        // The progress text must be gone once the error is shown.
        assertFalse(Ui.texts(offline).contains(APP.getString(R.string.progressing)));
    }

    @Test
    public void chargeRecordsAreEmptyWhileUnpaidAndTheVipPageListsTheVouchers() throws Exception {
        Activity charges = Robolectric.setupActivity(ActivityChargeRecoder.class);
        // reader1 has no charges, so the empty message shows.
        assertTrue(Ui.waitForText(charges, APP.getString(R.string.charge_record_empty)));

        Intent vip = new Intent(RuntimeEnvironment.getApplication(), BookStoreMainActivity.class)
                .putExtra("fragment", VoucherFragment.class.getName());
        Activity vouchers = Robolectric.buildActivity(BookStoreMainActivity.class, vip).setup().get();
        // Voucher amounts are shown with a plus sign.
        assertTrue(Ui.waitForText(vouchers, "+50"));
        assertTrue(Ui.texts(vouchers).contains("2024-05"));
        assertTrue(Ui.texts(vouchers).contains("+10"));
    }
}
