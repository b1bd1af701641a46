/*
 * Tests wheelActivity, which takes an int "key" extra and a starting value under an extra whose
 * name depends on the key. open builds and sets up the activity with that intent, and start reads
 * the NumberPicker's first value. Key 4 shows the BMI text in place of the picker. Both its
 * confirm button and the back button are expected to finish with RESULT_CANCELED and no result
 * intent.
 */
package com.talvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class wheelActivityTest extends AppTestBase {

	private static wheelActivity open(int key, String extra, String value) {
		return Robolectric.buildActivity(wheelActivity.class, new Intent().putExtra("key", key).putExtra(extra, value)).setup().get();
	}

	private static int start(int key, String extra, String value) {
		return ((NumberPicker) open(key, extra, value).findViewById(R.id.np_one_wheel)).getValue();
	}

	@Test
	public void startsFromThePassedValue() {
		assertEquals(72, start(1, "RESULT_WEIGTH", "72"));
		// A passed "0" is not taken as the start: the picker for key 2 opens at 170 instead.
		assertEquals(170, start(2, "RESULT_HEIGTH", "0"));
		// For key 7 the string 女 selects value 1 on the picker.
		assertEquals(1, start(7, "RESULT_SEX", "女"));
	}

	@Test
	public void bmiTableAndBackReturnNothing() {
		wheelActivity bmi = open(4, "", "");
		assertEquals(View.GONE, bmi.findViewById(R.id.ll_picker_wheel).getVisibility());
		assertEquals(View.VISIBLE, bmi.findViewById(R.id.tv_bmi_wheel).getVisibility());
		bmi.findViewById(R.id.tv_confirm_wheel).performClick();
		wheelActivity back = open(1, "RESULT_WEIGTH", "72");
		back.btn_fanhui_base.performClick();
		for (wheelActivity w : new wheelActivity[] { bmi, back }) {
			assertTrue(w.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
			assertNull(shadowOf(w).getResultIntent());
		}
	}
}
