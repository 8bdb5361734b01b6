/*
 * Turns day, month and year numbers into strings for dates and converts "yyyy-MM-dd" strings to
 * epoch milliseconds.
 */
package by.soldalio.evrodor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parse date format
 */
public class DateFormatUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final int DIGIT = 10;

    public static String getDateFormat(int dm) {
        // Zero or negative gives ""; otherwise pads to two digits, so 5 becomes "05" and 12 stays
        // "12".
        if (dm <= 0) {
            return "";
        }
        return String.format("%02d", dm);
    }

    public static String getYearFormat(int y) {
        if (y <= 0) {
            return "";
        }
        return y + "";
    }

    /**
     * No empty case here: 5 gives "05" and 12 gives "12".
     */
    public static String zeroDayMonthFormat(int value) {

        return value < DIGIT ? "0" + value : value + "";
    }

    public static long stringDateToLong(String date) throws ParseException {
        long milliSeconds = 0;
        // "0-00-00" and "" return 0 without parsing; other text is parsed in the default time
        // zone, and text that does not parse throws ParseException.
        if (!"0-00-00".equals(date) && !"".equals(date)) {
            SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
            Date d = f.parse(date);
            milliSeconds = d.getTime();
        }
        return milliSeconds;
    }
}
