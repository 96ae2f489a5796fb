/*
 * Converts between epoch milliseconds and "yyyy-MM-dd HH:mm:ss" strings in the JVM's default time
 * zone, and computes that zone's offset. Each method builds a new SimpleDateFormat on every call,
 * so no formatter state is shared between calls.
 */
package com.melrazo.group.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormater {

    public static String getDateTimeFormat(long mTimeInMillis){
        String sdf_pattern ="yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(sdf_pattern, Locale.ENGLISH);
        return sdf.format(mTimeInMillis);
    }

    public static long getTimeZoneValue() {
        TimeZone timeZone = TimeZone.getDefault();
        long offset = timeZone.getRawOffset();
        if (timeZone.inDaylightTime(new Date())) {
            offset = offset + timeZone.getDSTSavings();
        }
        // Dividing by 3600000 gives whole hours and drops the remainder, so a +5:30 zone of
        // 19800000 ms gives 5.
        offset = offset / (Constant.MinInMilis * 60);
        return offset;
    }

    public static long getTimeZoneValue(long timestamp) {
        TimeZone timeZone = TimeZone.getDefault();
        Date targetDate = new Date(timestamp);
        long offset = timeZone.getRawOffset();
        if (timeZone.inDaylightTime(targetDate)) {
            offset = offset+timeZone.getDSTSavings();
        }
        // Returns the shifted timestamp, not an hour count, using the offset in effect at that
        // instant, including daylight saving time.
        timestamp = timestamp-offset;
        return timestamp;
    }

    public static String getUtcTime(String time) {
        String sdf_pattern ="yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(sdf_pattern, Locale.ENGLISH);
        try {
            long ts = sdf.parse(time).getTime();
            // Parse, shift and format all use the local zone, so the result is the UTC wall time:
            // "12:00:00" in a UTC+3 zone becomes "09:00:00". If parsing fails, the method returns
            // an empty string, and getTimeInMillis returns 0 instead.
            return getDateTimeFormat(getTimeZoneValue(ts));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static long getTimeInMillis(String time) {
        String sdf_pattern ="yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(sdf_pattern, Locale.ENGLISH);
        try {
            return sdf.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
