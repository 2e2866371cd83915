/*
 * Date helpers: whole calendar days between a time and now in the device time zone, and parsing
 * with a given pattern.
 */
package com.zenberia.multiple.account.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    /** Calendar days from the day of the given time to today: 0 on the same day. */
    public static int getDayDiff(long time) {
        return (int) Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(time)) / (24d * 60 * 60 * 1000));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Using noon rather than midnight, and rounding the quotient, keeps 23- and 25-hour
        // daylight-saving days counting as one day. Yesterday 23:59 against now 00:01 gives
        // exactly 1, and a future day gives a negative count.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The date written in the pattern, or null when it doesn't parse. */
    public static Date parseDate(String text, String pattern) {
        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe. The
            // English locale lets month and day names parse whatever the device language.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
