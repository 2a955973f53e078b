package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.tools.SDCARD;

import java.util.Calendar;

/**
 * Where the book index scans, and the time sections (today, last 7 days, last 30 days, older) of
 * its time-sorted list.
 */
public final class LocalFileUtil {

    private LocalFileUtil() {
    }

    /** The storage root, or none when storage is not available. */
    public static String[] getScanPaths() {
        if (!SDCARD.isAvailable()) {
            return new String[0];
        }
        return new String[]{SDCARD.getStorageDir()};
    }

    /** Section starts, newest first: start of today, of 7 days ago, of 30 days ago. */
    public static long[] getSectionTimes() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, -6);
        long week = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, -23);
        return new long[]{today, week, c.getTimeInMillis()};
    }

    /** 'A' for the first section the time falls in, 'B' the next, ...; older than all gives the last letter. */
    public static char getSectionLetter(long[] sectionTimes, long modifiedMs) {
        int i = 0;
        while (i < sectionTimes.length && modifiedMs < sectionTimes[i]) {
            i++;
        }
        return (char) ('A' + i);
    }
}
