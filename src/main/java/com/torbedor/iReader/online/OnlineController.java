package com.torbedor.iReader.online;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the open online pages (ActivityOnline) so they can all be closed at app exit.
 */
public class OnlineController {
    private static final OnlineController INSTANCE = new OnlineController();
    private final ArrayList<Activity> mPages = new ArrayList<>();

    public static OnlineController getInstance() {
        return INSTANCE;
    }

    public synchronized void addPage(Activity page) {
        if (!mPages.contains(page)) {
            mPages.add(page);
        }
    }

    public synchronized void removePage(Activity page) {
        mPages.remove(page);
    }

    /** Closes every open online page. */
    public synchronized void release() {
        for (Activity page : new ArrayList<>(mPages)) {
            if (!page.isFinishing()) {
                page.finish();
            }
        }
        mPages.clear();
    }
}
