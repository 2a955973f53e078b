/*
 * Each add appends one line made of the time in milliseconds, the url and the error, joined by
 * spaces. Every method locks the class, and getEntries hands out a copy.
 */
package com.torbedor.iReader.networkDiagnose;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 最近的网络请求失败记录（最多 20 条），供 DiagnoseReporter 上报
 */
public final class DiagnoseCache {
    private static final int MAX = 20;
    private static final LinkedList<String> sEntries = new LinkedList<>();

    private DiagnoseCache() {}

    public static synchronized void add(String url, String error) {
        sEntries.add(System.currentTimeMillis() + " " + url + " " + error);
        // Adding the 21st line drops the oldest one.
        if (sEntries.size() > MAX) {
            sEntries.removeFirst();
        }
    }

    public static synchronized List<String> getEntries() {
        return new ArrayList<>(sEntries);
    }

    public static synchronized void clear() {
        sEntries.clear();
    }
}
