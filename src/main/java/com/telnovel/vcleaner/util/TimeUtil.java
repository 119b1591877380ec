package com.telnovel.vcleaner.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * A time in milliseconds as local date and time, e.g. "2020-03-01 08:05:09".
     */
    public static String getDateToString(long milliseconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(milliseconds));
    }
}
