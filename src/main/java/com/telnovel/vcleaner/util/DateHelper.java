/*
 * Builds a year-month-day text for today and tests whether a millisecond timestamp falls on the
 * current calendar day, both using the default time zone through Calendar.getInstance. The long
 * overload of isTodayNow converts the timestamp and delegates to the Calendar overload.
 */
package com.telnovel.vcleaner.util;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateHelper {

	/**
	 * 返回当前日期，格式为YYYY-MM-DD
	 */
	public static String getNowTime() {
		int year, month, day;
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to get 1 to 12 for the text.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		return getYYYY_MM_DD_Time(year, month, day);
	}

	public static String getYYYY_MM_DD_Time(int year, int month, int day) {
		StringBuilder sb = new StringBuilder();
		// %02d pads to at least two digits: year 987, month 3 and day 5 give "987-03-05".
		sb.append(String.format("%02d", year)).append("-");
		sb.append(String.format("%02d", month)).append("-");
		sb.append(String.format("%02d", day));
		return sb.toString();
	}

	/**
	 * 是否与今天为同一天
	 */
	public static boolean isTodayNow(long time) {
		Calendar nowCalendar = Calendar.getInstance();
		Calendar lastCalendar = Calendar.getInstance();
		Date date = new Date(time);
		lastCalendar.setTime(date);
		return isTodayNow(lastCalendar, nowCalendar);
	}

	/**
	 * 上一次与现在对比
	 */
	public static boolean isTodayNow(Calendar lastCalendar, Calendar nowCalendar) {
		boolean result = true;
		// A null calendar on either side gives false rather than an exception.
		if (lastCalendar == null || nowCalendar == null) {
			return false;
		}
		if (nowCalendar.get(Calendar.YEAR) != lastCalendar.get(Calendar.YEAR)
				|| nowCalendar.get(Calendar.MONTH) != lastCalendar.get(Calendar.MONTH)
				|| nowCalendar.get(Calendar.DAY_OF_MONTH) != lastCalendar
				.get(Calendar.DAY_OF_MONTH)) {
			// Fields are logged with no separator and the month still zero-based, so the text can
			// be ambiguous: year 1, month 11, day 1 and year 1, month 1, day 11 both log "1111".
			LogUtils.e("isSameDay", "nowCalendar:" + nowCalendar.get(Calendar.YEAR)
					+ nowCalendar.get(Calendar.MONTH)
					+ nowCalendar.get(Calendar.DAY_OF_MONTH));
			LogUtils.e("isSameDay", "lastCalendar:" + lastCalendar.get(Calendar.YEAR)
					+ lastCalendar.get(Calendar.MONTH)
					+ lastCalendar.get(Calendar.DAY_OF_MONTH));
			result = false;
		}
		return result;
	}
}
