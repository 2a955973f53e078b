/*
 * Static shortcuts onto the default EventBus instance, so every call here posts to, registers with
 * or checks the same process-wide bus; postSimpleEvent posts a new SimpleEvent that carries no
 * data.
 */
package eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postSimpleEvent() {
        post(new SimpleEvent());
    }
}
