/*
 * Formats one shared snapshot of the current time into separate strings for hour, minute, month,
 * day, year and weekday. Callers set the patterns through the three setters, call refresh to take
 * the snapshot, then read the getters. Every getter formats the same instant until the next
 * refresh, so parts drawn together always agree.
 */
package util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClockFormatter {
	private static final ClockFormatter instance = new ClockFormatter();

	private String hourPattern, minutePattern, monthPattern, dayPattern, yearPattern, weekdayPattern;
	private Locale weekdayLocale;
	private Date now;

	public static ClockFormatter getInstance() {
		return instance;
	}

	public void setTimePattern(String hour, String minute) {
		hourPattern = hour;
		minutePattern = minute;
	}

	public void setDatePattern(String month, String day, String year) {
		monthPattern = month;
		dayPattern = day;
		yearPattern = year;
	}

	public void setWeekdayPattern(String pattern, Locale locale) {
		weekdayPattern = pattern;
		weekdayLocale = locale;
	}

	/**
	 * The context is unused: only the instant is taken here, and it stays fixed until the next
	 * call.
	 */
	public void refresh(Context context) {
		now = new Date();
	}

	/**
	 * A fresh SimpleDateFormat per call means no formatter state is shared between calls or across
	 * pattern changes.
	 */
	private String format(String pattern, Locale locale) {
		return new SimpleDateFormat(pattern, locale).format(now);
	}

	// Hour and minute stay ASCII digits whatever the locale, so that "num_" + value names a resource.
	public String getHour() {
		return format(hourPattern, Locale.US);
	}

	public String getMinute() {
		return format(minutePattern, Locale.US);
	}

	/**
	 * With hour pattern "HH" and minute pattern "mm", 15:07 gives "15:07".
	 */
	public String getTime() {
		return getHour() + ":" + getMinute();
	}

	/**
	 * Month, day and year use the device default locale as read at each call, while the weekday
	 * uses the locale passed to setWeekdayPattern, which can differ.
	 */
	public String getMonth() {
		return format(monthPattern, Locale.getDefault());
	}

	public String getDay() {
		return format(dayPattern, Locale.getDefault());
	}

	public String getYear() {
		return format(yearPattern, Locale.getDefault());
	}

	public String getWeekday() {
		return format(weekdayPattern, weekdayLocale);
	}
}
