/*
 * Immutable holder for a picked year, month and day that can be passed between screens as a
 * Serializable extra; the values are set once in the constructor and only read afterwards.
 */
package com.mrwujay.cascade.model;

import java.io.Serializable;

/**
 * A picked date (RESULT_BIRTH): monthOfYear counts from 1; year 0 means none picked.
 */
public class dateModel implements Serializable {
	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	public dateModel(int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
	}

	public int getYear() {
		return year;
	}

	public int getMonthOfYear() {
		return monthOfYear;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}
}
