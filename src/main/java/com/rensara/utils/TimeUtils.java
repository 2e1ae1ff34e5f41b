/*
 * Returns the current time and today's local midnight as Unix seconds, each by dividing
 * milliseconds by 1000.
 */
package com.rensara.utils;

import java.util.Calendar;

/**
 * Unix timestamps in seconds.
 */
public class TimeUtils {

    public static long getCurrentUnixTimestamp() {
        // Integer division truncates, so 12345678 ms becomes 12345 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Start of today (local time, 00:00:00).
     */
    public static long getCurrentYMDUnixTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
