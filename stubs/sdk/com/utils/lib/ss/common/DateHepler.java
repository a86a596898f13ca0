// Stand-in for the utility library's DateHepler: week, day, month and age helpers on Monday-first weeks.
package com.utils.lib.ss.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHepler {
	private static final String[] DAY_TXT = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/** Calendar at the given time; times under 11 digits are taken as seconds, others as milliseconds. */
	private static Calendar calendar(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTimeInMillis(time < 100000000000L ? time * 1000 : time);
		return calendar;
	}

	public static int getWeekOfYear() {
		return getWeekOfYear(System.currentTimeMillis());
	}

	public static int getWeekOfYear(long time) {
		return calendar(time).get(Calendar.WEEK_OF_YEAR);
	}

	/** Monday is 1, Sunday 7. */
	public static int getDayOfWeek() {
		return getDayOfWeek(System.currentTimeMillis());
	}

	public static int getDayOfWeek(long time) {
		return (calendar(time).get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	/** Name of the day; index 0 is Monday (getDayOfWeek() - 1). */
	public static String getDayOfWeekTxt(int index) {
		return DAY_TXT[index];
	}

	/** January is 1. */
	public static int getMonthOfYear() {
		return getMonthOfYear(System.currentTimeMillis());
	}

	public static int getMonthOfYear(long time) {
		return calendar(time).get(Calendar.MONTH) + 1;
	}

	public static int getYear() {
		return getYear(System.currentTimeMillis());
	}

	public static int getYear(long time) {
		return calendar(time).get(Calendar.YEAR);
	}

	/** Monday, 00:00, of the given week of this year. */
	public static Date getWeekStartDate(int weekOfYear) {
		return getWeekStartDate(getYear(), weekOfYear);
	}

	public static Date getWeekStartDate(int year, int weekOfYear) {
		Calendar calendar = calendar(System.currentTimeMillis());
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.WEEK_OF_YEAR, weekOfYear);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return calendar.getTime();
	}

	/** Sunday, 00:00, of the given week of this year. */
	public static Date getWeekEndDate(int weekOfYear) {
		return getWeekEndDate(getYear(), weekOfYear);
	}

	public static Date getWeekEndDate(int year, int weekOfYear) {
		Calendar calendar = calendar(getWeekStartDate(year, weekOfYear).getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		return calendar.getTime();
	}

	public static String dateFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Formats a time in seconds or milliseconds (as calendar() reads it). */
	public static String timestampFormat(long time, String pattern) {
		return dateFormat(calendar(time).getTime(), pattern);
	}

	/** Full years from a "yyyy-MM-dd" birthday to today; 0 when there is no readable birthday. */
	public static int getAgeByBirthday(String birthday) {
		if (CheckHelper.isNullOrEmpty(birthday)) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		try {
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
		} catch (ParseException e) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		birth.set(Calendar.YEAR, now.get(Calendar.YEAR));
		return birth.after(now) ? age - 1 : age;
	}

	/** Today's date the given number of years ago, as "yyyy-MM-dd". */
	public static String age2Birthday(int age) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -age);
		return dateFormat(calendar.getTime(), "yyyy-MM-dd");
	}
}
