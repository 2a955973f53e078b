package com.torbedor.iReader.Platform.Collection.behavior;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's analytics wrapper. There is no analytics backend: each event is kept in memory (the
 * last {@link #MAX_RECORDS}) and passed to {@link BehaviorCollector}, which logs it to a file.
 */
public final class BEvent {
    public static final String EVENT_DISCOVER_OPERATION = "discover_operation";
    public static final String EVENT_MINE_NIGHT_MODE = "click_night_mode";
    public static final int MAX_RECORDS = 500;

    private static final List<String> sRecords = new ArrayList<>();
    private static final Map<String, Long> sPageStarts = new HashMap<>();

    private BEvent() {
    }

    public static void event(String name) {
        record("event", name, null);
    }

    public static void event(String name, Map<String, String> params) {
        record("event", name, params);
    }

    public static void event(String name, String value) {
        record("event", name + "=" + value, null);
    }

    public static void event(String name, int value) {
        record("event", name + "=" + value, null);
    }

    public static void umEvent(String name, Map<String, String> params) {
        record("um", name, params);
    }

    public static void gaEvent(String category, String action, String label, Long value) {
        record("ga", category + "/" + action + "/" + label + (value == null ? "" : "/" + value), null);
    }

    public static void gaSendScreen(String screen) {
        record("screen", screen, null);
    }

    public static void umOnPageStart(String page) {
        synchronized (sPageStarts) {
            sPageStarts.put(page, System.currentTimeMillis());
        }
        record("page_start", page, null);
    }

    /**
     * Records the page end with the time since its start in ms, or -1 without a start.
     */
    public static void umOnPageEnd(String page) {
        Long start;
        synchronized (sPageStarts) {
            start = sPageStarts.remove(page);
        }
        long duration = start == null ? -1 : System.currentTimeMillis() - start;
        record("page_end", page + "=" + duration, null);
    }

    public static void umOnPageResume(Activity activity) {
        record("resume", activity == null ? "" : activity.getClass().getSimpleName(), null);
    }

    public static void umOnPagePause(Activity activity) {
        record("pause", activity == null ? "" : activity.getClass().getSimpleName(), null);
    }

    /**
     * Ends the session: stops the file log and forgets open pages.
     */
    public static void eventClose() {
        synchronized (sPageStarts) {
            sPageStarts.clear();
        }
        BehaviorCollector.close();
    }


    private static void record(String kind, String name, Map<String, String> params) {
        String record = kind + "\t" + name + (params == null ? "" : "\t" + new TreeMap<>(params));
        synchronized (sRecords) {
            if (sRecords.size() >= MAX_RECORDS) {
                sRecords.remove(0);
            }
            sRecords.add(record);
        }
        BehaviorCollector.collect(record);
    }
}
