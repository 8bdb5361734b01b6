/*
 * Converts between clock-style strings and second counts. Parsing accepts only "mm:ss" or
 * "HH:mm:ss" and returns -1 on failure; formatting clamps negative input to zero and zero-pads
 * each field.
 */
package com.evrodor.android.tzplayer.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeStringUtil {

    /**
     * String length picks the pattern: 5 characters means mm:ss and 8 means HH:mm:ss; any other
     * length returns -1. Parsing in GMT makes the epoch milliseconds equal the duration, so
     * "01:02:03" gives 3723. A null argument throws NullPointerException.
     */
    public static int getTimeFromString(String timeString) {
        SimpleDateFormat sdf = null;
        if (timeString.length() == 5) {
            sdf = new SimpleDateFormat("mm:ss", Locale.US);
        }
        if (timeString.length() == 8) {
            sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        }
        if (sdf == null) {
            return -1;
        }
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        try {
            return (int) (sdf.parse(timeString).getTime() / 1000L);
        } catch (Exception ignored) {}
        return -1;
    }

    /**
     * 3725 seconds gives 1 h, 2 min, 5 s, formatted as "01:02:05". Hours are not capped, so 360000
     * gives "100:00:00".
     */
    public static String getTimeString(int secondsSec) {
        if (secondsSec < 0) {
            secondsSec = 0;
        }
        int hours = secondsSec / 3600;
        int minutes = (secondsSec % 3600) / 60;
        int seconds = secondsSec % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String getShortTimeString(int secondsSec) {
        if (secondsSec < 0) {
            secondsSec = 0;
        }
        int hours = secondsSec / 3600;
        int minutes = (secondsSec % 3600) / 60;
        int seconds = secondsSec % 60;
        // The hour field is dropped only when it is zero: 125 gives "02:05", while 3725 gives
        // "01:02:05".
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

}
