package com.torbedor.iReader.Platform.Collection.behavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends behaviour records (from {@link BEvent}) as lines to "behavior.log" in the logs folder
 * given to {@link #init}. There is no analytics backend: the log file is where they end up.
 */
public final class BehaviorCollector {
    public static final String LOG_FILE_NAME = "behavior.log";

    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "BehaviorCollector");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile String sUserId = "";
    private static volatile String sVersion = "";
    private static volatile File sLogFile;

    private BehaviorCollector() {
    }

    public static void init(String userId, String logDir, String version) {
        sUserId = userId == null ? "" : userId;
        sVersion = version == null ? "" : version;
        sLogFile = logDir == null ? null : new File(logDir, LOG_FILE_NAME);
    }

    /**
     * Queues one record; it is written as "time TAB user TAB version TAB record". Does nothing
     * before init.
     */
    static void collect(String record) {
        final File file = sLogFile;
        if (file == null) {
            return;
        }
        final String line = System.currentTimeMillis() + "\t" + sUserId + "\t" + sVersion + "\t" + record + "\n";
        sWriter.execute(() -> append(file, line));
    }

    /**
     * Stops collecting; records queued before are still written.
     */
    static void close() {
        sLogFile = null;
    }

    private static void append(File file, String line) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
