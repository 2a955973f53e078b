/*
 * Sends feedback with APP.sendFeedback to a StandInServer that this class starts and stops itself.
 * The test decides the outcome from the toast shown afterwards. Before each test, the server host
 * is set and a screen is built. waitForToast polls the main looper until a toast appears and maps
 * its text to feedback_ok, feedback_false or 0. The second test covers both a path the server
 * refuses and a host with nothing listening.
 */
package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.read.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** APP.sendFeedback: the server's reply picks the toast. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The host must point at this server before any feedback is sent, since sendFeedback is
        // given only a path.
        URL.setServerHost(server.getBaseUrl());
        Robolectric.buildActivity(ActivityAccountDetail.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackAcceptedByServerShowsOk() throws Exception {
        // The text mixes Chinese characters, spaces and parentheses. The server must receive it
        // exactly as sent.
        APP.sendFeedback("/feedback", "页面打不开 (hello)");
        assertEquals(R.string.feedback_ok, waitForToast());
        assertEquals(List.of("页面打不开 (hello)"), server.getFeedback());
    }

    @Test
    public void feedbackRefusedOrServerDownShowsFalse() throws Exception {
        APP.sendFeedback("/nowhere", "hello");
        assertEquals(R.string.feedback_false, waitForToast());

        // Clearing the last toast is needed, or waitForToast would return at once with the
        // previous failure.
        ShadowToast.reset();
        StandInServer down = new StandInServer().start();
        URL.setServerHost(down.getBaseUrl());
        // The server is started to get a real address and then stopped, so the request hits a
        // closed port.
        down.stop();
        APP.sendFeedback("/feedback", "hello");
        assertEquals(R.string.feedback_false, waitForToast());
    }

    private static int waitForToast() throws InterruptedException {
        // Polls up to 400 times, 50 ms apart, so up to about 20 seconds. The main looper is idled
        // each round, because the reply's toast is posted there.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String text = ShadowToast.getTextOfLatestToast();
        String ok = RuntimeEnvironment.getApplication().getString(R.string.feedback_ok);
        String fail = RuntimeEnvironment.getApplication().getString(R.string.feedback_false);
        // Maps the toast text to the resource it came from. An unknown text or no toast gives 0,
        // which fails both assertions.
        return ok.equals(text) ? R.string.feedback_ok : fail.equals(text) ? R.string.feedback_false : 0;
    }
}
