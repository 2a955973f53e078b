/*
 * Drives the message centre activity under Robolectric and switches URL's server host between an
 * address with no listener and the rule's server, to exercise error views, retries, row taps,
 * deletes and the list footer. Each test logs an account in first, and tearDown resets the host
 * and releases the account so the next test does not inherit them. The helpers find the
 * RecyclerView of a pager page by the adapter it holds, read row texts, confirm the latest dialog
 * and pop the next started intent from the Robolectric application shadow.
 */
package com.torbedor.iReader.messageCenter;

import static org.junit.Assert.assertEquals;
import static com.torbedor.iReader.home.HomeTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.read.R;
import com.torbedor.read.Ui.AppWithServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message centre of a signed-in user, and the list footer's loading and retry. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    /** Nothing listens there: the network is down. */
    private static final String NO_SERVER = "http://127.0.0.1:1";
    /**
     * Supplies the server whose base URL the tests switch the host back to after an offline phase.
     */
    @Rule
    public final AppWithServer app = new AppWithServer();

    @After
    public void tearDown() {
        // Both tests change the server host, so it is set back here before another test runs.
        URL.setServerHost(null);
        // The account is shared through getInstance, so the login each test makes is released
        // here.
        Account.getInstance().release();
    }

    @Test
    public void messagesListOpenTheirTargetsAndDelete() {
        // The user is signed in before the activity is built, because the centre's first load runs
        // as it starts.
        Account.getInstance().login("reader1", "10001", "Reader One", "", "token");
        // The first load must fail, so the user tab shows its error view before any server is
        // reachable.
        URL.setServerHost(NO_SERVER);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Polls until the activity has created the error view for the failed load.
        waitFor(() -> centre.userErrorView != null);
        assertEquals(APP.getString(R.string.cartoon_chapter_load_error), centre.userErrorText.getText().toString());

        // With the host pointing at the live server again, tapping the error text retries the
        // load.
        URL.setServerHost(app.server.getBaseUrl());
        centre.userErrorText.performClick();
        // list() throws when no pager child holds this adapter, so the list is looked up only
        // after the retry has built the page.
        RecyclerView users = list(centre, centre.userAdapter);
        waitFor(() -> users.getChildCount() == 1);
        View reply = users.getChildAt(0);
        assertEquals("Reader Two", text(reply, R.id.msg_reply_username));
        // A tap on a reply row starts BookStoreMainActivity, read from the queue of started
        // intents.
        reply.performClick();
        assertEquals(BookStoreMainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A long press offers deletion, and confirm() accepts it through the dialog's positive
        // button.
        reply.performLongClick();
        confirm();
        // After the delete the list is empty, and the error view now shows the empty-list message
        // instead of the load error.
        waitFor(() -> users.getChildCount() == 0 && centre.userErrorView.getVisibility() == View.VISIBLE);
        assertEquals(APP.getString(R.string.message_center_empty_msg), centre.userErrorText.getText().toString());

        // Page 1 of the pager is the system tab.
        centre.contentPager.setCurrentItem(1);
        RecyclerView system = list(centre, centre.systemAdapter);
        // Both checks are needed: the row must exist and already hold its description view before
        // its text is read.
        waitFor(() -> system.getChildCount() == 1 && system.getChildAt(0).findViewById(R.id.msg_content_desc) != null);
        assertEquals("New coupons are waiting in your account.", text(system.getChildAt(0), R.id.msg_content_desc));
        // The toast count before the click is compared after it to show that no toast was added.
        int toasts = ShadowToast.shownToastCount();
        system.getChildAt(0).performClick();
        // Runs the main-looper tasks the click posted, so the start of ActivityCoupon is recorded
        // before nextStarted reads it.
        idle();
        assertEquals(ActivityCoupon.class.getName(), nextStarted().getComponent().getClassName());
        // The link counts as handled: no "can't parse url".
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The delete button clears the whole system list once it is confirmed.
        centre.findViewById(R.id.message_center_delete_btn).performClick();
        confirm();
        // The error view must exist because its text is read next, and the list must be empty.
        waitFor(() -> centre.systemErrorView != null && system.getChildCount() == 0);
        assertEquals(APP.getString(R.string.message_center_empty_msg), centre.systemErrorText.getText().toString());
    }

    @Test
    public void listFooterShowsLoadingAndRetriesAFailedPage() throws InterruptedException {
        // With this account the first page leaves the adapter at 21 items; footer() reads the last
        // one, at position 20, and the retried page brings the count to 30.
        Account.getInstance().login("reader2", "10002", "Reader Two", "", "token");
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        centre.contentPager.setCurrentItem(1);
        RecyclerView system = list(centre, centre.systemAdapter);
        // Task by task until the first page is shown; then the network goes down.
        for (int i = 0; i < 400 && centre.systemAdapter.getItemCount() != 21; i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(20);
            }
        }
        // From here the next-page request that the footer starts fails.
        URL.setServerHost(NO_SERVER);
        // Scrolling to position 20 binds the footer, which starts the next page load.
        system.scrollToPosition(20);
        waitFor(() -> footer(system) != null && footer(system).findViewById(R.id.loading_net_error).getVisibility() == View.VISIBLE);
        // While the error is shown, the progress view is hidden.
        assertEquals(View.GONE, footer(system).findViewById(R.id.loading_progress).getVisibility());

        URL.setServerHost(app.server.getBaseUrl());
        // Tapping the error retries, and the progress shows at once, before the request completes.
        footer(system).findViewById(R.id.loading_net_error).performClick();
        assertEquals(View.VISIBLE, footer(system).findViewById(R.id.loading_progress).getVisibility());
        // The retried page arrives, and the count goes from 21 to 30.
        waitFor(() -> centre.systemAdapter.getItemCount() == 30);
    }

    /**
     * Returns the item view at adapter position 20, or null while that position is not laid out,
     * so that waitFor keeps polling instead of failing.
     */
    private static View footer(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(20);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Every pager child holds a list with the same id, so the one bound to the given adapter is
     * chosen. ViewPager keeps only some pages as children, so none may match.
     */
    private static RecyclerView list(MessageCenterActivity centre, RecyclerView.Adapter adapter) {
        ViewGroup pager = centre.contentPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.message_tab_content_layout);
            if (list.getAdapter() == adapter) {
                return list;
            }
        }
        throw new AssertionError("page not shown");
    }

    /**
     * Reads the text of a row's child; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call consumes one start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs every task that is due on the main looper now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
