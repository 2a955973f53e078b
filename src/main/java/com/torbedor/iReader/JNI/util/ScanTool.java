package com.torbedor.iReader.JNI.util;

import com.torbedor.iReader.JNI.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Locale;

/**
 * Recursive directory scan for files with given extensions (done in Java in place of the native
 * scanner). Hidden entries (names starting with ".") are skipped, each directory is visited once.
 * Runs on the calling thread; the callback gets start, every hit, then end.
 */
public class ScanTool {
    private final JNIScanDirCallback callback;

    /** cpuCores and threadCount sized the native scanner's thread pool; this scan is single-threaded. */
    public ScanTool(JNIScanDirCallback callback, int cpuCores, int threadCount) {
        this.callback = callback;
    }

    /**
     * @param exts  extensions without the dot, matched case-insensitively
     * @param types file type reported for each extension, index for index
     * @param flags unused (0)
     */
    public void scanPath(String[] paths, String[] exts, int[] types, int flags) {
        callback.onScanStart();
        try {
            HashSet<String> visited = new HashSet<>();
            ArrayDeque<File> dirs = new ArrayDeque<>();
            for (String p : paths) {
                if (p != null) {
                    dirs.add(new File(p.isEmpty() ? "/" : p));
                }
            }
            while (!dirs.isEmpty()) {
                File dir = dirs.poll();
                if (!visited.add(canonical(dir))) {
                    continue;
                }
                File[] children = dir.listFiles();
                if (children == null) {
                    continue;
                }
                for (File f : children) {
                    String name = f.getName();
                    if (name.startsWith(".")) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        dirs.add(f);
                        continue;
                    }
                    int dot = name.lastIndexOf('.');
                    if (dot <= 0) {
                        continue;
                    }
                    String ext = name.substring(dot + 1).toLowerCase(Locale.US);
                    for (int i = 0; i < exts.length; i++) {
                        if (ext.equals(exts[i].toLowerCase(Locale.US))) {
                            String baseName = name.substring(0, dot);
                            callback.onFind(f.getAbsolutePath(), baseName, core.getPinYinStr(baseName),
                                    types[i], f.lastModified() / 1000, f.length());
                            break;
                        }
                    }
                }
            }
        } finally {
            callback.onScanEnd();
        }
    }

    private static String canonical(File dir) {
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            return dir.getAbsolutePath();
        }
    }
}
