/*
 * Formats the current time plus an offset as yyyyMMddHHmmss in the GMT+8 zone, giving each field
 * below ten a leading zero. The year is written without padding.
 */
package com.drateto.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimestampUtil {
    public static String formatTimestamp(long timeOffset)
    {
        StringBuffer keyEndTimestamp = new StringBuffer();

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

        Date date = new Date();
        // The offset is in milliseconds and may be negative; for example, 3600000 adds one hour
        // and -3600000 subtracts one.
        date.setTime(System.currentTimeMillis() + timeOffset);

        calendar.setTime(date);

        keyEndTimestamp.delete(0, keyEndTimestamp.length());
        keyEndTimestamp.append(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so a value of 2 is written as "03".
        if (calendar.get(Calendar.MONTH) + 1 < 10)
        {
            keyEndTimestamp.append("0");
        }

        keyEndTimestamp.append(Integer.toString(calendar.get(Calendar.MONTH) + 1));

        if (calendar.get(Calendar.DAY_OF_MONTH) < 10)
        {
            keyEndTimestamp.append("0");
        }

        keyEndTimestamp.append(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));

        if (calendar.get(Calendar.HOUR_OF_DAY) < 10)
        {
            keyEndTimestamp.append("0");
        }

        keyEndTimestamp.append(calendar.get(Calendar.HOUR_OF_DAY));

        if (calendar.get(Calendar.MINUTE) < 10)
        {
            keyEndTimestamp.append("0");
        }

        keyEndTimestamp.append(calendar.get(Calendar.MINUTE));

        if (calendar.get(Calendar.SECOND) < 10)
        {
            keyEndTimestamp.append("0");
        }

        keyEndTimestamp.append(calendar.get(Calendar.SECOND));

        return keyEndTimestamp.toString();
    }
}
