/*
 * initDateTimePicker has to run before getTime. It sets the year range from START_YEAR to the
 * current year, fills the month and day wheels, and attaches one listener to both year and month
 * that recomputes the last day of the month. Month values are shown from 1 to 12, while the caller
 * passes a 0-based month.
 */
package com.talvavel.domian;

import android.view.View;
import android.widget.NumberPicker;

import com.example.playbike.R;

import java.util.Calendar;

/**
 * 生日选择: three NumberPickers (year, month, day) in R.layout.timepicker. The day range follows
 * the picked year and month.
 */
public class WheelMain {
	private static final int START_YEAR = 1900;
	// Set by the caller; NumberPicker sizes itself, so it is not needed for drawing.
	public int screenheight;
	private NumberPicker np_year;
	private NumberPicker np_month;
	private NumberPicker np_day;

	public WheelMain(View view) {
		np_year = (NumberPicker) view.findViewById(R.id.np_year_timepicker);
		np_month = (NumberPicker) view.findViewById(R.id.np_month_timepicker);
		np_day = (NumberPicker) view.findViewById(R.id.np_day_timepicker);
	}

	/**
	 * month counts from 0, as Calendar.MONTH does.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		np_year.setMinValue(START_YEAR);
		np_year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		// With wrapping off, scrolling past the current year does not jump back to 1900.
		np_year.setWrapSelectorWheel(false);
		np_year.setValue(year);
		np_month.setMinValue(1);
		np_month.setMaxValue(12);
		np_month.setValue(month + 1);
		np_day.setMinValue(1);
		// The day limit is set for the starting month before the day is applied, so the day range
		// already matches that month.
		updateDays();
		np_day.setValue(day);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		np_year.setOnValueChangedListener(listener);
		np_month.setOnValueChangedListener(listener);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields so that only the set year, month and day count.
		// For example, 2024 with month 2 becomes Calendar month 1, giving 29 days, while 2023
		// gives 28.
		calendar.clear();
		calendar.set(np_year.getValue(), np_month.getValue() - 1, 1);
		// Lowering the maximum pulls a larger current day down; for example, 31 January becomes 28
		// when the month moves to February 2023.
		np_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The picked date as yyyy-M-d (no zero padding).
	 */
	public String getTime() {
		// For example, 1990, 3 and 7 give "1990-3-7".
		return np_year.getValue() + "-" + np_month.getValue() + "-" + np_day.getValue();
	}
}
