/*
 * Parses the string strictly with SimpleDateFormat; turning lenient mode off makes an overflowing
 * field, such as month 13 or 30 February, fail instead of rolling over.
 */
package com.talvavel.domian;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * 判断是否为合法的日期: true when date is a real date written in the given pattern.
	 */
	public static boolean isDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		try {
			sdf.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
