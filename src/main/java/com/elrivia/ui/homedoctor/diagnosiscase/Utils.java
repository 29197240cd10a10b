/*
 * Formats a millisecond timestamp as a Chinese time-of-day word plus a clock time, and puts month
 * and day in front when the timestamp is not on the current calendar day.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

	public static String formatDate(long millis) {
		Calendar today = Calendar.getInstance();
		today.setTime(new Date());
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(millis));

		// Any minutes past the hour push the time into the next bucket: 06:00 stays at 6 and gets
		// 凌晨, but 06:30 becomes 7 and gets 早晨.
		int hour = time.get(Calendar.HOUR_OF_DAY);
		if (time.get(Calendar.MINUTE) > 0) {
			hour++;  // 有分钟数按下一个小时算
		}
		final String pattern;
		if (hour <= 6) {
			pattern = "凌晨 HH:mm";
		} else if (hour <= 8) {
			pattern = "早晨 HH:mm";
		} else if (hour <= 12) {
			pattern = "上午 HH:mm";
		} else if (hour <= 14) {
			// Here hh gives a 12-hour clock, so 13:05 prints as "中午 01:05".
			pattern = "中午 hh:mm";  // 用hh，不加上12
		} else if (hour <= 18) {
			pattern = "下午 hh:mm";
		} else {
			pattern = "晚上 hh:mm";
		}

		SimpleDateFormat format;
		// Both year and day-of-year must match, so the same date one year earlier still gets the
		// date prefix.
		if (today.get(Calendar.YEAR) != time.get(Calendar.YEAR)
				|| today.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
			format = new SimpleDateFormat("MM月dd日 " + pattern, Locale.getDefault());
		} else {
			format = new SimpleDateFormat(pattern, Locale.getDefault());
		}

		return format.format(time.getTime());
	}

	public static void main(String[] args) {

	}
}
