/*
 * Opens the about screen from the Me tab of a logged-in MainActivity and checks that the base back
 * button finishes it. me_lotteryTest.main also waits until the user info has arrived.
 */
package com.talvavel.activity.function;

import static org.junit.Assert.assertTrue;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;

import org.junit.Test;

public class me_aboutTest extends AppTestBase {

	@Test
	public void opensAndGoesBack() {
		MainActivity main = me_lotteryTest.main();
		main.findViewById(R.id.rb_me).performClick();
		main.findViewById(R.id.ll_about_tab_me).performClick();
		me_about about = next(me_about.class);
		about.findViewById(R.id.btn_fanhui_base).performClick();
		assertTrue(about.isFinishing());
	}
}
