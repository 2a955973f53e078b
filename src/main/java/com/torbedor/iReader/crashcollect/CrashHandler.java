/*
 * Installs itself as the process-wide default uncaught-exception handler and writes each crash,
 * and each exception passed to throwNativeCrash, to a log file under PATH.getLogsDir(). init
 * stores the application context and the debug flag and remembers the handler it replaces. After
 * logging an uncaught crash, the same thread and throwable go to that earlier handler, so the
 * platform's usual crash handling still follows. Before init runs, write still logs, but the
 * package line is empty and nothing is chained.
 */
package com.torbedor.iReader.crashcollect;

import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes the crash to the logs folder, then hands it on to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance;
    private Thread.UncaughtExceptionHandler mPrevious;
    private Context mContext;
    private boolean mDebug;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context, boolean debug) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDebug = debug;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init call leaves mPrevious alone instead of storing this handler there, which
        // would make uncaughtException call itself over and over.
        if (current != this) {
            mPrevious = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** Records an exception that was caught, without ending the process. */
    public static void throwNativeCrash(Throwable e) {
        getInstance().write("caught", Thread.currentThread(), e);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        write("crash", thread, e);
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, e);
        }
    }

    private synchronized void write(String kind, Thread thread, Throwable e) {
        if (e == null) {
            return;
        }
        if (mDebug) {
            e.printStackTrace();
        }
        try {
            String dir = PATH.getLogsDir();
            FILE.createDir(dir);
            // Files are named by kind and time to the second. A crash and a caught exception in
            // the same second go to separate files, while two of the same kind append to one file
            // because the writer opens in append mode.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            try (PrintWriter out = new PrintWriter(new FileWriter(dir + kind + "_" + time + ".log", true))) {
                out.println("time: " + time);
                out.println("thread: " + (thread == null ? "" : thread.getName()));
                out.println("package: " + (mContext == null ? "" : mContext.getPackageName()));
                out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " API " + Build.VERSION.SDK_INT);
                e.printStackTrace(out);
            }
        } catch (Throwable ignored) {
            // the log folder may not be reachable yet (storage not set up)
        }
    }
}
