/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, Date and Calendar values, and does day, month
 * and hour arithmetic on them. Most string entry points parse through parseDate, which builds a
 * new SimpleDateFormat per call and returns null on failure. Formatting goes through formatDate,
 * which fixes Locale.CHINA. The relative-time label is built from dayDifference, which combines
 * isSameYear, yearDifference and dayOfYearDifference. The class holds only constants, and helpers
 * that need the clock read it on each call.
 */
package com.prilevio.common.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static final long MILLIS_PER_SECOND = 1000;

    public static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;

    public static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;

    /**
     * A fixed 86,400,000 ms, so arithmetic based on it ignores daylight-saving shifts.
     */
    public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

    /**
     * Used as the length of every year in dayDifference, so leap days are not counted across year
     * boundaries.
     */
    public static final int DAYS_PER_YEAR = 365;

    /** Define some common date-time patterns for convenience. */

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static final String TIME_PATTERN = "HH:mm:ss";

    public static final String SPACE = " ";

    /**
     * Expands to "yyyy-MM-dd HH:mm:ss", the format every string-based method here parses and
     * produces.
     */
    public static final String DATETIME_PATTERN = DATE_PATTERN + SPACE + TIME_PATTERN;

    /**
     * 相对时间
     *
     * @param dataTime
     * @return
     */
    public static String formatRelativeTime(String dataTime) {
        // Unparseable or null input returns an empty string before the clock is read.
        Date dateTime = parseDateTime(dataTime);
        if (dateTime == null) {
            return "";
        }
        Date curTime = new Date();
        long timeMillis = curTime.getTime() - dateTime.getTime();
        // dateDiff is dateTime minus now in days, so past days are negative and yesterday is -1.
        int dateDiff = dayDifference(dateTime, curTime);
        String relativeTime;
        // 10分钟内当做“刚刚”
        if (timeMillis <= 10 * 60 * 1000) {
            relativeTime = "刚刚";
        } else if (timeMillis < 60 * 60 * 1000) {
            relativeTime = (timeMillis / (60 * 1000)) + "分钟前";
        } else if (dateDiff == 0) {
            relativeTime = (timeMillis / (60 * 60 * 1000)) + "小时前";
        } else if (dateDiff == -1) {
            relativeTime = "昨天" + DateFormat.format("HH:mm", dateTime);
        } else if (isSameYear(dateTime, curTime) && dateDiff < -1) {
            relativeTime = DateFormat.format("MM-dd", dateTime).toString();
        } else {
            relativeTime = DateFormat.format("yyyy-MM", dateTime).toString();
        }
        return relativeTime;
    }

    public static String getDatePart(String dateTimeStr) {
        // Returns the text before the first space, so "2024-05-10 08:30:00" gives "2024-05-10".
        // Empty input or input without a space gives "".
        if (!TextUtils.isEmpty(dateTimeStr) && dateTimeStr.contains(SPACE)) {
            return dateTimeStr.split(SPACE)[0];
        }
        return "";
    }

    public static String addMonthsToString(String dateString, int months) {
        // An empty string means now, formatted with the same pattern that parseCalendar expects.
        if (TextUtils.isEmpty(dateString)) {
            dateString = new SimpleDateFormat(DATETIME_PATTERN).format(new Date());
        }
        Calendar calendar = parseCalendar(dateString);
        if (calendar == null) {
            return "";
        }
        // Calendar.add clamps the day to the target month, so "2024-01-31 08:00:00" plus 1 month
        // gives "2024-02-29". Only the date part is returned.
        calendar.add(Calendar.MONTH, months);
        return getDatePart(formatCalendarDateTime(calendar));
    }

    public static String formatDuration(Date big, Date small) {
        // Days are whole 24-hour blocks and hours are the remainder: 25 hours (90,000,000 ms)
        // gives "1天1小时" and 5 hours gives "5小时". If small is later, days is not positive and the
        // negative hours are returned alone.
        long duration = big.getTime() - small.getTime();
        long days = duration / MILLIS_PER_DAY;
        long hours = (duration % MILLIS_PER_DAY) / MILLIS_PER_HOUR;
        if (days <= 0) {
            return hours + "小时";
        } else {
            return days + "天" + hours + "小时";
        }
    }

    public static int dayDifference(Date ra, Date rb) {
        int v = 0;
        // Returns ra minus rb in days. Within one year it is the day-of-year gap; across years
        // each year counts 365 days, so a leap year in between shifts the result by one. A null
        // argument yields 0, because all three helpers return their defaults.
        if (isSameYear(ra, rb)) {
            v = dayOfYearDifference(ra, rb);
        } else {
            v = yearDifference(ra, rb);
            v *= DAYS_PER_YEAR;
            v += dayOfYearDifference(ra, rb);
        }
        return v;
    }

    /**
     * Compares DAY_OF_YEAR only and ignores the year; null on either side gives 0.
     */
    public static int dayOfYearDifference(Date ra, Date rb) {
        int v = 0;
        if (ra != null && rb != null) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(ra);
            int da = ca.get(Calendar.DAY_OF_YEAR);
            Calendar cb = Calendar.getInstance();
            cb.setTime(rb);
            int db = cb.get(Calendar.DAY_OF_YEAR);
            v = da - db;
        }
        return v;
    }

    /**
     * Returns the calendar year of ra minus that of rb; null on either side gives 0.
     */
    public static int yearDifference(Date ra, Date rb) {
        int v = 0;
        if (ra != null && rb != null) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(ra);
            int da = ca.get(Calendar.YEAR);
            Calendar cb = Calendar.getInstance();
            cb.setTime(rb);
            int db = cb.get(Calendar.YEAR);
            v = da - db;
        }
        return v;
    }

    public static int monthsBetweenStrings(String dateString1, String dateString2) {
        // Both strings must be "yyyy-MM-dd"; if either fails to parse, the result is 0.
        Date date1 = parseDate(dateString1, DATE_PATTERN);
        Date date2 = parseDate(dateString2, DATE_PATTERN);
        if (date1 == null || date2 == null) {
            return 0;
        }
        return monthsBetween(date1, date2);
    }

    public static int monthsBetween(Date date1, Date date2) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(date1);
        int years1 = ca.get(Calendar.YEAR);
        int months1 = ca.get(Calendar.MONTH);
        Calendar cb = Calendar.getInstance();
        cb.setTime(date2);
        int years2 = cb.get(Calendar.YEAR);
        int months2 = cb.get(Calendar.MONTH);
        // Counts calendar months and ignores days, positive when date1 is later. 2024-03-31
        // against 2023-12-01 gives 2 + (2024 - 2023) * 12 - 11 = 3.
        return months1 + (years1 - years2) * 12 - months2;
    }

    public static boolean isSameYear(Date ra, Date rb) {
        // Returns false when either date is null.
        boolean v = false;
        if (ra != null && rb != null) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(ra);
            int yeara = ca.get(Calendar.YEAR);
            Calendar cb = Calendar.getInstance();
            cb.setTime(rb);
            int yearb = cb.get(Calendar.YEAR);
            v = (yeara == yearb);
        }
        return v;
    }

    /**
     * Parse a Date Time instance from a string with the given date-time pattern.
     *
     * @param dateTime the source String with date-time information.
     * @param pattern the date-time pattern format string.
     * @return a date-time instance on success;<code>null</code> if failure.
     */
    public static Date parseDate(String dateTime, String pattern) {
        Date date = null;
        if (dateTime != null) {
            // Uses the default locale, unlike formatDate, which fixes Locale.CHINA.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            try {
                date = dateFormat.parse(dateTime);
            } catch (ParseException e) {
                // On a parse failure the trace is printed and null is returned. Null input skips
                // parsing and also returns null.
                e.printStackTrace();
            }
        }
        return date;
    }

    public static Date parseDateTime(String dataTime) {
        return parseDate(dataTime, DATETIME_PATTERN);
    }

    public static String formatDateTime(Date dateTime) {
        return formatDate(dateTime, DATETIME_PATTERN);
    }

    public static String formatDateTimeString(Date dateTime) {
        return formatDate(dateTime, DATETIME_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static Calendar parseCalendar(String dateTime) {
        // Null when the string does not match the date-time pattern; addMonthsToString checks for
        // this.
        Date date = parseDateTime(dateTime);
        Calendar calendar = null;
        if (date != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        return calendar;
    }

    public static Calendar parseCalendarWithFormat(String datePart, String pattern) {
        Date date = parseDate(datePart, pattern);
        Calendar calendar = null;
        if (date != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        return calendar;
    }

    public static String formatCalendarDateTime(Calendar calendar) {
        return formatDateTime(calendar.getTime());
    }

    public static String formatCalendarWithFormat(Calendar calendar, String pattern) {
        return formatDate(calendar.getTime(), pattern);
    }

    public static Date subtractDays(Date date, int days) {
        // Steps back in whole 24-hour blocks, so a daylight-saving change in between can leave the
        // clock time an hour off.
        long time = date.getTime() - days * 24 * 60 * 60 * 1000l;
        return new Date(time);
    }

    public static Date dateDaysBefore(int days) {
        return subtractDays(Calendar.getInstance().getTime(), days);
    }

    public static Date addDaysMinusOne(Date date, int days) {
        // Counts the given day as the first one: days = 1 returns the same instant, days = 7 moves
        // 6 days ahead, and zero or negative days leave the date unchanged.
        long time = date.getTime();

        if (days > 0) {
            time += (days - 1) * 24 * 60 * 60 * 1000l;
        }

        return new Date(time);
    }

    public static Date dateDaysAfter(int days) {
        // So dateDaysAfter(7) is 6 days from now.
        return addDaysMinusOne(Calendar.getInstance().getTime(), days);
    }

    public static Date startOfToday() {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds keep their current value.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    public static Date endOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    public static Date now() {
        return new Date();
    }

    public static String todayString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    public static String formatShortTime(String dateTime) {
        Date date = parseDate(dateTime, DATETIME_PATTERN);
        if (date == null) {
            return "";
        }
        // Unparseable input returns "". "2024-05-10 08:30:00" becomes "05/10 08:30".
        return new SimpleDateFormat("MM/dd HH:mm").format(date);
    }

    public static String addHoursToString(String dateTime, int hours) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateTimeUtils.DATETIME_PATTERN);
        long dateTimeMillis = 0l;
        try {
            // If parsing fails, dateTimeMillis stays 0, so the result is the epoch plus the given
            // hours in the default zone.
            dateTimeMillis = simpleDateFormat.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A negative hours value moves the time back.
        dateTimeMillis = dateTimeMillis + hours * 60 * 60 * 1000l;
        return simpleDateFormat.format(new Date(dateTimeMillis));
    }

}
