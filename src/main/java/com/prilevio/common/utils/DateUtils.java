/*
 * Provides a second set of date helpers: Gregorian month lengths, current calendar fields, day
 * stepping on {year, month, day} arrays, day counts between dates, Chinese relative-time labels,
 * and parsing and formatting with named patterns. formatDate and parseDateWithFormat match the six
 * named patterns exactly and use per-thread cached SimpleDateFormat instances for them; any other
 * pattern builds a new formatter. Day counts either snap both instants to local midnight with
 * startOfDay or divide raw millisecond gaps by a 24-hour day. Most parameters and results use
 * 1-based months; addDaysToDate takes Calendar's 0-based month.
 */
package com.prilevio.common.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {



    /** 按照yyyy-MM-dd HH:mm:ss的格式，日期转字符串 */
    public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
    /** 按照yyyy-MM-dd的格式，日期转字符串 */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    /** 按照MM-dd的格式，日期转字符串 */
    public static final String FORMAT_MONTH_DAY = "MM-dd";
    /** MM月dd日 */
    public static final String FORMAT_MONTH_DAY_CN = "MM月dd日";
    /** yyyy年MM月dd日 */
    public static final String FORMAT_YEAR_MONTH_DAY_CN = "yyyy年MM月dd日";
    /** HH:mm */
    public static final String FORMAT_HOUR_MINUTE = "HH:mm";

    /**
     * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus one and the value that
     * firstWeekdayOfMonth returns.
     */
    public static String[] WEEKDAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** yyyy/MM/dd */
    public static String FORMAT_SLASH_DATE = "yyyy/MM/dd";

    /**
     * 每个月的天数
     */
    public static int daysInMonth(int year, int month) {
        // Any month above 12 becomes January of the next year, and any month below 1 becomes
        // December of the previous year, so (2023, 14) gives 31 for January 2024.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        int[] arr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int days = 0;
        // Gregorian leap rule, applied to the year after wrapping: 2024 and 2000 give 29 days in
        // February, and 1900 gives 28.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            arr[1] = 29; // 闰年2月29天
        }
        try {
            days = arr[month - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }

        return days;
    }

    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int currentMonth() {
        // Calendar months start at 0, so 1 is added to return 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int currentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    public static int currentDayOfWeek() {
        // Uses Calendar's numbering, where Sunday is 1 and Saturday is 7.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int currentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance, created on
     * that thread's first get(). The other cached formats below follow the same scheme.
     */
    private static final ThreadLocal<SimpleDateFormat> DATETIME_FORMATS = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        ;

        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        ;
    };

    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATS = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }

        ;

        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        ;
    };

    private static final ThreadLocal<SimpleDateFormat> MONTH_DAY_FORMATS = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM-dd");
        }

        ;

        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        ;
    };

    private static final ThreadLocal<SimpleDateFormat> MONTH_DAY_CN_FORMATS = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM月dd日");
        }

        ;

        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        ;
    };

    private static final ThreadLocal<SimpleDateFormat> HOUR_MINUTE_FORMATS = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("HH:mm");
        }

        ;

        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        ;
    };

    private static final ThreadLocal<SimpleDateFormat> YEAR_MONTH_DAY_CN_FORMATS = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy年MM月dd日");
        }

        ;

        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        ;
    };

    private static final ThreadLocal<SimpleDateFormat> SLASH_DATE_FORMATS = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            // Reads FORMAT_SLASH_DATE, which is not final, at the moment each thread first calls
            // get().
            return new SimpleDateFormat(FORMAT_SLASH_DATE);
        }

        ;

        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        ;
    };

    /**
     * 某日期加n天的日期
     */
    public static int[] addDaysToDate(int year, int month, int day, int days) {
        // month goes straight into Calendar.MONTH, so it is 0-based, while the returned month is
        // 1-based: (2024, 0, 31, 1) yields {2024, 2, 1}. The current time of day is kept, and
        // out-of-range fields roll over.
        int[] date = new int[3];
        Calendar dateNow = Calendar.getInstance();
        int Year = year;
        int Month = month;
        int Day = day;
        dateNow.set(Calendar.YEAR, Year);
        dateNow.set(Calendar.MONTH, Month);
        dateNow.set(Calendar.DAY_OF_MONTH, Day);
        dateNow.add(Calendar.DAY_OF_MONTH, days);
        date[0] = dateNow.get(Calendar.YEAR);
        date[1] = dateNow.get(Calendar.MONTH) + 1;
        date[2] = dateNow.get(Calendar.DAY_OF_MONTH);
        return date;
    }

    /**
     * 前一天，参数和返回值均为{年, 月, 日}
     */
    public static int[] previousDay(int[] date) {
        int[] result = new int[3];
        Calendar calendar = Calendar.getInstance();
        // date[1] is 1-based, and the lenient Calendar rolls over months and years, so {2024, 3,
        // 1} gives {2024, 2, 29}.
        calendar.set(date[0], date[1] - 1, date[2]);
        calendar.add(Calendar.DATE, -1);
        result[0] = calendar.get(Calendar.YEAR);
        result[1] = calendar.get(Calendar.MONTH) + 1;
        result[2] = calendar.get(Calendar.DATE);
        return result;
    }

    /**
     * 后一天，参数和返回值均为{年, 月, 日}
     */
    public static int[] nextDay(int[] date) {
        int[] result = new int[3];
        Calendar calendar = Calendar.getInstance();
        // Rolls over years too: {2023, 12, 31} gives {2024, 1, 1}.
        calendar.set(date[0], date[1] - 1, date[2]);
        calendar.add(Calendar.DATE, 1);
        result[0] = calendar.get(Calendar.YEAR);
        result[1] = calendar.get(Calendar.MONTH) + 1;
        result[2] = calendar.get(Calendar.DATE);
        return result;
    }

    /**
     * 某年某月的第一天是星期几
     */
    public static int firstWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseYearMonth(year, month));
        // Returns 0 for Sunday up to 6 for Saturday. September 1, 2024 is a Sunday, so (2024, 9)
        // gives 0.
        int first = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return first >= 0 ? first : 0;
    }

    /**
     * 某年某月的第一天
     */
    public static Date parseYearMonth(int year, int month) {
        // Builds an unpadded string of year, month and 1, such as "2024-9-1". The numeric fields
        // of "yyyy-MM-dd" still parse it, giving midnight on the first of the month.
        String date = year + "-";
        if (month <= 9) {
            date += (month + 0);
        } else {
            date += (month);
        }
        date += (-1);
        Date returnDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            returnDate = formatter.parse(date);
        } catch (ParseException e) {
            // On failure the message is printed and null is returned.
            System.out.println(e.getMessage());
        }
        return returnDate;
    }

    /**
     * 获得当前时间的明天
     */
    public static Date getTomorrow() {
        Calendar calendar = Calendar.getInstance();// 此时打印它获取的是系统当前时间
        // Adds one calendar day and keeps the current time of day.
        calendar.add(Calendar.DATE, +1); // 得到后一天
        Date tomorrow = calendar.getTime();
        return tomorrow;
    }

    /**
     * 获得当前时间的明天时间
     */
    public static Date getTomorrowDate() {
        Calendar calendar = Calendar.getInstance();// 此时打印它获取的是系统当前时间
        // Gives the same result as getTomorrow.
        calendar.add(Calendar.DATE, +1); // 得到后一天
        Date date = calendar.getTime();
        return date;
    }

    /**
     * 获得指定年月日的date时间，月份从1开始
     */
    public static Date toDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Month is 1-based; hours, minutes, seconds and milliseconds come from the current time.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * 指定时间的前一天
     */
    public static Date getDayBefore(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        // Out-of-range days roll over before the step: (2024, 3, 0) means February 29, so the
        // result is February 28.
        calendar.add(Calendar.DATE, -1);
        Date tomorrow = calendar.getTime();
        return tomorrow;
    }

    /**
     * 某一天的后一天
     * */
    public static Date getDayAfter(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        // (2024, 2, 28) gives February 29, 2024.
        calendar.add(Calendar.DATE, 1);
        Date tomorrow = calendar.getTime();
        return tomorrow;
    }

    /**
     * 某一天距离今天的天数
     * */
    public static int daysFromTodayByString(String day) {
        // A string that fails to parse becomes the current date in parseDateWithFormat, so it
        // counts as 0 days; null also gives 0.
        Date date = parseDateWithFormat(day, FORMAT_DATE);
        return daysFromToday(date);
    }

    public static int daysFromTodayByFormat(String day, String format) {
        Date date = parseDateWithFormat(day, format);
        return daysFromToday(date);
    }

    public static int daysFromToday(Date day) {
        if (day == null) {
            return 0;
        }
        // Both sides are snapped to local midnight, so only the calendar dates matter. The
        // absolute value makes past and future count alike, so yesterday and tomorrow both give 1.
        Calendar todayDate = startOfDay(System.currentTimeMillis());
        Calendar date = startOfDay(day.getTime());
        return (int) (Math.abs(date.getTimeInMillis() - todayDate.getTimeInMillis()) / (24 * 60 * 60 * 1000));//得到两天相减得到的天数
    }

    public static int daysBetween(Date d1, Date d2) {
        long d1L = d1.getTime();
        // Absolute gap in whole 24-hour blocks, truncated, so instants 47 hours apart give 1.
        // Unlike daysFromToday, times of day are not cleared.
        return (int) (Math.abs(d2.getTime() - d1L) / (24 * 60 * 60 * 1000));//得到两天相减得到的天数
    }

    /**
     * 获取两个string相差的天数
     * */
    public static int daysBetweenStrings(String s1, String s2) {
        // Unparseable strings become the current date, so a bad value counts as today.
        Date d1 = parseDateWithFormat(s1, FORMAT_DATE);
        Date d2 = parseDateWithFormat(s2, FORMAT_DATE);
        return daysBetween(d1, d2);
    }

    public static int weekdayOf(String dateString, String format) {
        Date date = parseDateWithFormat(dateString, format);
        Calendar calendar = Calendar.getInstance();
        // Returns Calendar's numbering, where Sunday is 1.
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    private static Calendar startOfDay(long ts) {
        Calendar calendar = Calendar.getInstance();
        // Clears hour, minute, second and millisecond in the default zone.
        calendar.setTimeInMillis(ts);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 解析yyyy-MM-dd格式的日期并返回其后一天
     */
    public static Date parseNextDay(String day) {
        Date returnDate;
        // Splits on "-" without trimming or range checks. Three parts are read as year, 1-based
        // month and day, so "2024-02-28" gives February 29, 2024 at the current time of day. Any
        // other part count returns now, and non-numeric parts make Integer.parseInt throw
        // NumberFormatException.
        String[] ary = day.split("-");
        if (ary.length == 3) {
            Calendar tm = Calendar.getInstance();
            tm.set(Integer.parseInt(ary[0]), Integer.parseInt(ary[1]) - 1, Integer.parseInt(ary[2]));
            tm.add(Calendar.DATE, 1);
            returnDate = tm.getTime();
        } else {
            returnDate = Calendar.getInstance().getTime();
        }
        return returnDate;
    }

    /**
     * 获取时间
     */
    public static Date parseDay(String day) {
        Date returnDate;
        // Works like parseNextDay, but trims the input first and does not step ahead a day.
        String[] ary = day.trim().split("-");
        if (ary.length == 3) {
            Calendar tm = Calendar.getInstance();
            tm.set(Integer.parseInt(ary[0]), Integer.parseInt(ary[1]) - 1, Integer.parseInt(ary[2]));
            returnDate = tm.getTime();
        } else {
            returnDate = Calendar.getInstance().getTime();
        }
        return returnDate;
    }

    /**
     * 距离某一天的天数
     */
    public static int daysUntil(String stringDate) {
        int day;
        try {
            Date date = DATE_FORMATS.get().parse(stringDate);
            Calendar instance = Calendar.getInstance();
            // Copying the current hour, minute and second onto the target makes the gap whole days
            // minus the clock's milliseconds, which the extra 1000 ms below covers, so tomorrow
            // gives 1 rather than 0. The gap is rounded to the nearest whole day, so past dates
            // come out negative.
            date.setHours(instance.get(Calendar.HOUR_OF_DAY));
            date.setMinutes(instance.get(Calendar.MINUTE));
            date.setSeconds(instance.get(Calendar.SECOND));
            instance.setTime(date);
            day = (int) Math.round((instance.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() + 1000) / (1000.0 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input returns -1.
            day = -1;
        }
        return day;
    }

    public static String formatCalendar(Calendar calendar, SimpleDateFormat sdf) {
        // sdf is used as given, so the caller decides which thread may use it.
        return sdf.format(calendar.getTime());
    }

    /**
     * 指定格式的日期
     */
    public static String formatCalendarDate(Calendar calendar, SimpleDateFormat dateFormat) {
        return dateFormat.format(calendar.getTime());
    }

    public static String formatMillis(long millis) {
        // Formats epoch milliseconds in the default zone; in UTC+8, 0 gives "1970-01-01 08:00:00".
        return DATETIME_FORMATS.get().format(new Date(millis));
    }

    public static Date parseDateTime(String dateTime) {
        Date date = null;
        try {
            // Any exception is caught, not only ParseException, and null is returned.
            date = DATETIME_FORMATS.get().parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 打印2014-02-28及其后一天
     */
    public static void printAdjacentDays(String[] args) {
        // Calendar.MONTH is 0-based, so February prints as 1. DAY_OF_MONTH and DATE are the same
        // field, so the day prints twice, and the first line reads "2014-1-28-28". args is not
        // read.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2014, 1, 28);
        System.out.println(calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH) + "-"
                + calendar.get(Calendar.DATE));

        calendar.set(2014, 1, 28);
        // 2014 is not a leap year, so the next day rolls to March 1 and prints "2014-2-1-1".
        calendar.add(Calendar.DATE, 1);
        System.out.println(calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH) + "-"
                + calendar.get(Calendar.DATE));
    }

    public static Date subtractDays(Date date, int days) {
        // Fixed 24-hour steps; a negative days value moves the date forward.
        long time = date.getTime() - days * 24 * 60 * 60 * 1000l;
        return new Date(time);
    }

    public static Date addDaysMinusOne(Date date, int days) {
        long time = date.getTime();

        if (days > 0) {
            // days = 1 returns the same instant and days = 3 moves 2 days ahead; zero or negative
            // days leave the date unchanged.
            time += (days - 1) * 24 * 60 * 60 * 1000l;
        }

        return new Date(time);
    }

    public static Date addDays(Date date, int days) {
        long time = date.getTime();

        // Only positive counts move the date; zero or negative counts return the same instant.
        if (days > 0) {
            time += days * 24 * 60 * 60 * 1000l;
        }

        return new Date(time);
    }

    public static java.sql.Date toSqlDate(long millis) {
        return new java.sql.Date(millis);
    }

    public static String formatRelativeTime(Date date) {
        String ret = "";
        if (date == null) {
            ret = "未知";
        } else {
            Calendar calendarNow = Calendar.getInstance();
            String today = DATE_FORMATS.get().format(calendarNow.getTime());
            String targetday = DATE_FORMATS.get().format(date);

            // Matching yyyy-MM-dd strings mean the same local day. Hours elapsed are truncated,
            // and under one hour the minutes are shown with a floor of 1, so 30 seconds ago gives
            // "1分钟前" and 90 minutes ago gives "1小时前".
            if (targetday.equals(today)) {
                int currentHour = (int) ((calendarNow.getTimeInMillis() - date.getTime()) / (60 * 60 * 1000));
                if (currentHour == 0) {
                    ret = Math.max((calendarNow.getTimeInMillis() - date.getTime()) / 60 / 1000, 1) + "分钟前";
                } else {
                    ret = currentHour + "小时前";
                }
                return ret;
            }
            // The zone's offset is added before dividing by a day, so local days are counted.
            long date1 = (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) / (60 * 60 * 1000 * 24);
            long date2 = (calendarNow.getTimeInMillis() + TimeZone.getDefault().getOffset(calendarNow.getTimeInMillis())) / (60 * 60 * 1000 * 24);
            // days is now minus the target in local calendar days. Now at 2024-05-10 09:00 with a
            // date of 2024-05-07 22:00 gives 3, shown as "3天前".
            int days = (int) (date2 - date1);

            if (days == 0) {
                int currentHour = (int) ((calendarNow.getTimeInMillis() - date.getTime()) / (60 * 60 * 1000));
                if (currentHour == 0) {
                    ret = Math.max((calendarNow.getTimeInMillis() - date.getTime()) / 60 / 1000, 1) + "分钟前";
                } else {
                    ret = currentHour + "小时前";
                }
            } else if (days == 1) {
                ret = "昨天";
            } else if (days == 2) {
                ret = "前天";
            } else if (days > 2 && days <= 10) {
                ret = days + "天前";
            } else if (days > 10) {
                ret = DATE_FORMATS.get().format(date);
            }
        }

        return ret;
    }

    public static String formatRelativeTimeString(String dateString) {
        // Unparseable input becomes null and therefore the "未知" label.
        Date date = parseDateTimeQuietly(dateString);
        return formatRelativeTime(date);
    }

    public static Date parseDateTimeQuietly(String dateString) {
        Date date = null;
        try {
            // ParseException is swallowed and null is returned.
            date = DATETIME_FORMATS.get().parse(dateString);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Get the end of the month which belongs to the date.
     *
     * @param year
     * @param month start as 1
     * @return The date of the end of the month.
     */
    public static Date lastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();

        // Day 1 is set before the month so that a current day such as the 31st cannot overflow a
        // shorter target month when the fields are resolved. Then the day is raised to that
        // month's actual maximum: (2024, 2) gives February 29, at the current time of day.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));

        return calendar.getTime();
    }

    /**
     * 某年某月的第一天
     */
    public static Date firstDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();

        // Fields are resolved together when getTime runs, so setting the day last still lands on
        // the first of the requested 1-based month, at the current time of day.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DATE, 1);

        return calendar.getTime();
    }

    /**
     * 给定格式的时间date转string
     */
    public static String formatDate(Date date, String formatStr) {
        String ret = null;
        // A null date or pattern returns null. The six known patterns match exactly and
        // use the cached per-thread formats. Any other pattern builds a new SimpleDateFormat per
        // call.
        if (date != null && formatStr != null) {
            if (formatStr.equals(FORMAT_MONTH_DAY)) {
                ret = MONTH_DAY_FORMATS.get().format(date);
            } else if (formatStr.equals(FORMAT_DATE)) {
                ret = DATE_FORMATS.get().format(date);
            } else if (formatStr.equals(FORMAT_DATETIME)) {
                ret = DATETIME_FORMATS.get().format(date);
            } else if (formatStr.equals(FORMAT_MONTH_DAY_CN)) {
                ret = MONTH_DAY_CN_FORMATS.get().format(date);
            } else if (formatStr.equals(FORMAT_YEAR_MONTH_DAY_CN)) {
                ret = YEAR_MONTH_DAY_CN_FORMATS.get().format(date);
            } else if (formatStr.equals(FORMAT_HOUR_MINUTE)) {
                ret = HOUR_MINUTE_FORMATS.get().format(date);
            } else {
                SimpleDateFormat format = new SimpleDateFormat(formatStr);
                ret = format.format(date);
            }
        }
        return ret;
    }

    /**
     * 字符串转date
     */
    public static Date parseDate(String strDate) {
        // Uses yyyy-MM-dd: bad text gives the current date and null gives null.
        return parseDateWithFormat(strDate, FORMAT_DATE);
    }

    public static Date parseDateWithFormat(String strDate, String formatStr) {
        Date ret = null;
        try {
            // A null string or pattern returns null. Any parse failure is logged and replaced with
            // the current instant, so callers get now rather than null for bad input.
            if (strDate != null && formatStr != null) {
                if (formatStr.equals(FORMAT_MONTH_DAY)) {
                    ret = MONTH_DAY_FORMATS.get().parse(strDate);
                } else if (formatStr.equals(FORMAT_DATE)) {
                    ret = DATE_FORMATS.get().parse(strDate);
                } else if (formatStr.equals(FORMAT_DATETIME)) {
                    ret = DATETIME_FORMATS.get().parse(strDate);
                } else if (formatStr.equals(FORMAT_MONTH_DAY_CN)) {
                    ret = MONTH_DAY_CN_FORMATS.get().parse(strDate);
                } else if (formatStr.equals(FORMAT_YEAR_MONTH_DAY_CN)) {
                    ret = YEAR_MONTH_DAY_CN_FORMATS.get().parse(strDate);
                } else if (formatStr.equals(FORMAT_HOUR_MINUTE)) {
                    ret = HOUR_MINUTE_FORMATS.get().parse(strDate);
                } else {
                    SimpleDateFormat format = new SimpleDateFormat(formatStr);
                    ret = format.parse(strDate);
                }
            }
        } catch (Exception e) {
            Log.e("getDateFormFormat error", e.toString());
            ret = new Date();
        }
        return ret;
    }

    public static String formatTwoDigits(int input) {
        // Pads to at least two digits: 5 gives "05" and 123 stays "123".
        return new DecimalFormat("00").format(input);
    }

    public static Date nowUtc() {
        Calendar calendar = Calendar.getInstance();
        // Subtracts only the zone's standard offset, not any daylight-saving offset. In UTC+8 the
        // result is 8 hours earlier, so its local fields read as UTC clock time.
        calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.ZONE_OFFSET));
        return calendar.getTime();
    }

    public static Date toUtc(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Applies the same shift as nowUtc to the given date.
        calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.ZONE_OFFSET));
        return calendar.getTime();
    }
}
