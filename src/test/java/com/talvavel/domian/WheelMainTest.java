/*
 * WheelMain's day wheel follows the year and month: 29 February is kept in the leap year 2000, and
 * moving the year to 2001 brings the day down to 28. The year picker's listener is called by hand
 * because NumberPicker.setValue does not notify it.
 */
package com.talvavel.domian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WheelMainTest extends AppTestBase {

	@Test
	public void daysFollowTheYearAndMonth() {
		View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timepicker, null);
		WheelMain m = new WheelMain(v);
		m.initDateTimePicker(2000, 1, 29); // month from 0, as Calendar's
		assertEquals("2000-2-29", m.getTime());
		NumberPicker year = (NumberPicker) v.findViewById(R.id.np_year_timepicker);
		year.setValue(2001);
		shadowOf(year).getOnValueChangeListener().onValueChange(year, 2000, 2001);
		assertEquals("2001-2-28", m.getTime());
	}
}
