/*
 * Drives EventBusHelper with a Counter subscriber through three phases: a sticky post before
 * registering, plain posts while registered, and a post after unregistering. Each assertion comes
 * right after its post, so the test relies on handlers running on the posting thread, which is
 * greenrobot's default thread mode.
 */
package eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, post (plain and sticky) and unregister through the wrapper. */
@RunWith(RobolectricTestRunner.class)
public class EventBusHelperTest {

    public static class Counter {
        int simple;
        String last;

        @Subscribe
        public void onSimple(SimpleEvent event) {
            simple++;
        }

        /**
         * sticky = true is what lets this method receive the String posted before register.
         */
        @Subscribe(sticky = true)
        public void onText(String text) {
            last = text;
        }
    }

    @Test
    public void subscriberGetsEventsOnlyWhileRegistered() {
        Counter counter = new Counter();
        EventBusHelper.postSticky("sticky");
        EventBusHelper.register(counter);
        assertTrue(EventBusHelper.isRegistered(counter));
        assertEquals("sticky", counter.last);

        EventBusHelper.postSimpleEvent();
        // Plain String posts reach the same onText method, so this overwrites last.
        EventBusHelper.post("plain");
        assertEquals(1, counter.simple);
        assertEquals("plain", counter.last);

        EventBusHelper.unregister(counter);
        assertFalse(EventBusHelper.isRegistered(counter));
        // After unregistering, the count must stay at 1.
        EventBusHelper.postSimpleEvent();
        assertEquals(1, counter.simple);
    }
}
