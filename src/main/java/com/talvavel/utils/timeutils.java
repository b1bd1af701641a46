/*
 * Formats today's date in the default time zone, compactly for storage and comparison or slashed
 * for display; each call builds its own SimpleDateFormat, which isn't thread-safe.
 */
package com.talvavel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class timeutils {

	/**
	 * 今天的日期, yyyyMMdd like the server's dates; stored in prefs and compared with equals.
	 */
	public static String yearToDay() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * 今天的日期 for display, yyyy/MM/dd.
	 */
	public static String yearToDay2() {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}
}
