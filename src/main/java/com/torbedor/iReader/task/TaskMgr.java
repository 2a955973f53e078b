package com.torbedor.iReader.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Keeps the user's daily feature tasks (features used today, e.g. 2 = made a shelf folder),
 * stored in the "task_mgr" preferences so they survive restarts.
 */
public class TaskMgr {
    private static final String PREFS = "task_mgr";
    private final Set<Integer> mDoneToday = new HashSet<>();
    private String mDay;
    private boolean mStarted;
    private static TaskMgr sInstance;

    private TaskMgr() {
    }

    public static synchronized TaskMgr getInstance() {
        if (sInstance == null) {
            sInstance = new TaskMgr();
        }
        return sInstance;
    }

    /** Stops the manager and drops the instance (on app exit). */
    public static synchronized void reset() {
        if (sInstance != null) {
            sInstance.stop();
            sInstance = null;
        }
    }

    public synchronized void start() {
        if (!mStarted) {
            mStarted = true;
            refresh();
        }
    }

    /** Reloads today's finished feature tasks; a new day starts empty. */
    public synchronized void refresh() {
        mDoneToday.clear();
        mDay = today();
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        if (!mDay.equals(sp.getString("day", ""))) {
            sp.edit().clear().putString("day", mDay).apply();
            return;
        }
        for (String id : sp.getStringSet("done", new HashSet<String>())) {
            mDoneToday.add(Integer.valueOf(id));
        }
    }

    /** Records that the feature was used today. */
    public synchronized void addFeatureTask(int featureId) {
        if (!today().equals(mDay)) {
            refresh();
        }
        if (!mDoneToday.add(featureId)) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp != null) {
            Set<String> done = new HashSet<>();
            for (Integer id : mDoneToday) {
                done.add(String.valueOf(id));
            }
            sp.edit().putString("day", mDay).putStringSet("done", done).apply();
        }
    }

    synchronized void stop() {
        mStarted = false;
        mDoneToday.clear();
    }

    private static SharedPreferences prefs() {
        Context context = APP.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
