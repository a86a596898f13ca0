/*
 * Formats times for display, most of them from epoch-second strings or second counts, using the
 * device's default time zone. Durations are split into minutes and seconds for Chinese text, clock
 * text or running-pace marks. The strToDate* helpers parse the string as seconds, multiply by 1000
 * and format with a fixed pattern. strToDateFormat and parseDate both take the yyyy-MM-dd text
 * from strToDateshotYear and compare it with today's calendar date; the first returns display text
 * and the second returns one of the four code fields.
 */
package com.smart.util;

import android.annotation.SuppressLint;

import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.DateHepler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil extends DateHepler {

	/**
	 * Codes returned by parseDate: one for today, two for one day back, three for two days back,
	 * and more for older days, other months or earlier years. They are public and mutable, so any
	 * reassignment changes what parseDate returns.
	 */
	public static String more = "dd";
	public static String three = "cc";
	public static String two = "bb";
	public static String one = "aa";

	/**
	 * @param second
	 * @return 将秒专为成几分钟几秒
	 */
	public static String seconds2MinTxt(int second) {
		// Integer division and remainder split the count, e.g. 125 gives 2 and 5, shown as
		// "2分钟5秒"; an exact 120 gives "2分钟" and 45 gives "45秒".
		int minutes = (int) (second / 60);
		int seconds = (int) (second % 60);
		if (minutes > 0) {
			if (seconds > 0) {
				if (seconds < 10) {
					return ""+minutes+"分钟" + seconds + "秒";
				} else {
					return ""+minutes+"分钟"+seconds+"秒";
				}
			} else {
				return ""+minutes+"分钟";
			}
		} else {
			return ""+seconds+"秒";
		}
	}


	public static String secondConvert2Hour(int second) {
		int minutes = (int) (second / 60);
		int seconds = (int) (second % 60);
		// Hours come from the whole minutes, and minutes keep only the rest: 3725 s is 62 min and
		// 5 s, then 1 h and 2 min, so the result is "01:02:05".
		int hour = (int) (minutes / 60);
		minutes = (int) (minutes % 60);

		String sec = "";
		String min = "";
		String h = "";
		String result = "";
		// With no hours, h stays empty and the result is only "MM:SS", e.g. 65 gives "01:05"; a
		// value of 100 hours or more is shown with all its digits.
		if (hour != 0) {
			if (hour < 10) {
				h = "0" + hour;
			} else {
				h = hour + "";
			}
		}

		if (minutes==0) {
			min = "00";
		}else if (minutes < 10) {
			min = "0"+minutes;
		} else {
			min = minutes + "";
		}

		if (seconds==0) {
			sec = "00";
		}else if (seconds < 10) {
			sec = "0" + seconds;
		} else {
			sec = seconds + "";
		}

		if (CheckHelper.isNullOrEmpty(h)) {
			result = min + ":" + sec;
		} else {
			result = h + ":" + min + ":" + sec;
		}

		return result;

	}

	public static String seconds2RunningPace(int second) {

		// Zero means no pace, shown as "--".
		if (second == 0) {
			return "--";
		}

		int minutes = (int) (second / 60);
		int seconds = (int) (second % 60);
		String result = "--";

		// Minutes are marked with ' and seconds with ", each padded to two digits: 325 gives
		// 05'25" and 9 gives 09".
		if (minutes == 0) {
			if (seconds == 0) {
				result = "--";
			} else {
				if (seconds < 10) {
					result = "0" + seconds + "\"";
				} else {
					result = seconds + "\"";
				}
			}
		} else {
			String minTxt = "";
			if (minutes < 10) {
				minTxt = "0" + minutes + "'";
			} else {
				minTxt = minutes + "'";
			}

			if (seconds == 0) {
				result = minTxt + "00" + "\"";
			} else {
				if (seconds < 10) {
					result = minTxt + "0" + seconds + "\"";
				} else {
					result = minTxt + seconds + "\"";
				}
			}
		}
		return result;

	}
	
	public static String seconds2PaceText(int second){
		int minutes = (int) (second / 60);
		int seconds = (int) (second % 60);
		
		String result = "--";
		
		// 0 keeps "--"; 65 gives "1分5秒", while an exact 120 gives "2分钟".
		if (minutes == 0) {
			if (seconds != 0) {
					result = seconds + "秒";
			} 
		}else {
		     if(seconds==0) {
		    		result=  minutes+"分钟";
		     }else if(seconds<10) {
		    	    result = minutes+"分"+seconds+"秒";
		     }else {
		    	    result = minutes+"分"+seconds+"秒";
		     }
		}
		
		return result;
	}


	/**
	 * @param str
	 * @return 时间转化
	 */
	public static String strToDateLongHour(String str) {
		if (CheckHelper.isNullOrEmpty(str)) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		// The text must be a whole number of seconds; any other text makes Long.valueOf throw
		// NumberFormatException, which this method does not catch.
		long str_time = (Long.valueOf(str)) * 1000;
		String dateStirng = formatter.format(new Date(str_time));
		return dateStirng;

	}

	public static String time2Hour(long time) {
		return timestampFormat(time, "HH:mm");
	}

	public static int time2Minutes(long time) {
		// Reads the minute of the day back from the "HH:mm" text, e.g. "13:45" gives 13 * 60 + 45
		// = 825; text that does not split into two parts gives 0.
		String[] temp = time2Hour(time).split(":");
		int min = 0;
		if (temp.length == 2) {
			min = Integer.valueOf(temp[0]) * 60 + Integer.valueOf(temp[1]);
		}

		return min;
	}

	public static String timestamp2String(long time, String patterm) {
		SimpleDateFormat formatter = new SimpleDateFormat(patterm);

		long stamp = time;
		String timeText = ""+time;
		// Guesses the unit from the digit count: a 10-digit value is taken as seconds and
		// multiplied by 1000, and any other length, such as 13 digits, is used as milliseconds.
		if (timeText.length() == 10) {
			stamp = time*1000;
		}

		String dateStirng = formatter.format(new Date(stamp));

		return dateStirng;
	}

	public static String getCurrentTimeFormatHour() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String dateStirng = formatter.format(new Date());

		return dateStirng;

	}

	/**
	 * @param str
	 * @return 计时器时间转化
	 */
	public static String strToDateLongHHMMSS(String str) {
		if (CheckHelper.isNullOrEmpty(str)) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		long str_time = (Long.valueOf(str)) * 1000;
		String dateStirng = formatter.format(new Date(str_time));
		return dateStirng;

	}

	/**
	 * @param str
	 * @return 时间转化
	 */
	public static String strToDateLongMonth(String str) {
		if (CheckHelper.isNullOrEmpty(str)) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		long str_time = (Long.valueOf(str)) * 1000;
		String dateStirng = formatter.format(new Date(str_time));
		return dateStirng;

	}

	/**
	 * @param str
	 * @return 时间转化
	 */
	public static String strToDateLongYear(String str) {
		if (CheckHelper.isNullOrEmpty(str)) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long str_time = (Long.valueOf(str)) * 1000;
		String dateStirng = formatter.format(new Date(str_time));
		return dateStirng;

	}

	public static String strToDateshotYear(String str) {
		if (CheckHelper.isNullOrEmpty(str)) {
			return "";
		}

		// Fewer than 10 characters returns "", so small second counts never reach the formatter.
		if (str.length() < 10) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		long str_time = (Long.valueOf(str)) * 1000;
		String dateStirng = formatter.format(new Date(str_time));
		return dateStirng;

	}

	public static String getCurrentShortYear() {
		// Current time in whole seconds, so the 10-character check above passes and the result is
		// today's yyyy-MM-dd.
		return strToDateshotYear("" + System.currentTimeMillis() / 1000);
	}

	/**
	 * @param time
	 * @return 时间转化成固定格式
	 */
	public static String strToFormatDate(String time, String pattern) {
		if (CheckHelper.isNullOrEmpty(time)) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		long str_time = (Long.valueOf(time)) * 1000;
		String dateStirng = formatter.format(new Date(str_time));
		return dateStirng;

	}

	public static String strToDateshotMonth(String str) {
		if (CheckHelper.isNullOrEmpty(str)) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		long str_time = (Long.valueOf(str)) * 1000;
		String dateStirng = formatter.format(new Date(str_time));
		return dateStirng;

	}

	public static String timeLeft(String time) {

		if (CheckHelper.isNullOrEmpty(time)) {
			return "";
		}

		// Only a 10-character seconds value is accepted; a time already past gives "0".
		if (time.length() != 10) {
			return "";
		}

		long lTime = Long.valueOf(time);
		long cTime = System.currentTimeMillis() / 1000;
		if (lTime < cTime) {
			return "0";
		}

		// Whole days left, rounded down: 90000 s ahead gives 1.
		long leftTime = (lTime - cTime) / (24 * 60 * 60);

		return leftTime + "";
	}

	public static String strToDateFormat(String str) {

		String timeformat = "";

		if (CheckHelper.isNullOrEmpty(str)) {
			return "";
		}

		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		String[] targetDate = strToDateshotYear(str).split("-");
		if (targetDate.length < 3) {
			return "";
		}

		String oYear = targetDate[0];
		String oMonth = targetDate[1];
		String oDay = targetDate[2];
		if (CheckHelper.isNullOrEmpty(oYear)
				|| CheckHelper.isNullOrEmpty(oMonth)
				|| CheckHelper.isNullOrEmpty(oDay)) {
			return "";

		}

		int year = Integer.parseInt(oYear);
		int month = Integer.parseInt(oMonth);
		int day = Integer.parseInt(oDay);

		if (currentYear - year > 0) {
			timeformat = strToDateshotYear(str);
		} else {
			// Only dates in the current month get relative text: with today the 15th, the 13th
			// gives "前天  " plus HH:mm, the 14th gives "昨天  " plus HH:mm, the 15th gives HH:mm
			// alone, and the 10th gives MM-dd. A later day in this month matches no branch and
			// leaves "".
			if (currentYear - year == 0 && currentMonth - month == 0) {
				if (2 < currentDay - day) {
					timeformat = strToDateshotMonth(str);
				} else if (2 == currentDay - day) {
					timeformat = "前天  " + strToDateLongHour(str);
				} else if (1 == currentDay - day) {
					timeformat = "昨天  " + strToDateLongHour(str);
				} else if ((currentDay - day) == 0) {
					timeformat = strToDateLongHour(str);
				}
			} else {
				// A different month of this year, or a later year, falls here and is shown as
				// MM-dd.
				timeformat = strToDateshotMonth(str);
			}
		}

		return timeformat;
	}

	public static String parseDate(String str) {

		String timeformat = "";

		if (CheckHelper.isNullOrEmpty(str)) {
			return "";
		}

		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		String[] targetDate = strToDateshotYear(str).split("-");
		if (targetDate.length < 3) {
			return "";
		}

		String oYear = targetDate[0];
		String oMonth = targetDate[1];
		String oDay = targetDate[2];
		if (CheckHelper.isNullOrEmpty(oYear)
				|| CheckHelper.isNullOrEmpty(oMonth)
				|| CheckHelper.isNullOrEmpty(oDay)) {
			return "";

		}

		int year = Integer.parseInt(oYear);
		int month = Integer.parseInt(oMonth);
		int day = Integer.parseInt(oDay);

		if (currentYear - year > 0) {
			timeformat = more;
		} else {
			// Same comparison as strToDateFormat, but it returns a code field instead of text; a
			// later day in this month also leaves "".
			if (currentYear - year == 0 && currentMonth - month == 0) {
				if (2 < currentDay - day) {
					timeformat = more;
				} else if (2 == currentDay - day) {
					timeformat = three;
				} else if (1 == currentDay - day) {
					timeformat = two;
				} else if (currentDay - day == 0) {
					timeformat = one;
				}
			} else {
				timeformat = more;
			}
		}

		return timeformat;
	}

}
