/*
 * Gives the start of the current day in the default time zone by zeroing the time fields of a
 * Calendar set to now.
 */
package com.telvozo.beans;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * @return today at 00:00:00.000, local time
     */
    public static Date getToday() {
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY rather than HOUR, so an afternoon time goes back to midnight, not noon.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
