/*
 * Once freshChance has completed a plan day, going to the Me tab and back to the Train tab makes
 * MainActivity open me_lottery_dialog for day 1. Line5 there opens me_lottery and finishes the
 * dialog. A dialog rebuilt from the same intent finishes through line6 instead.
 */
package com.talvavel.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class me_lottery_dialogTest extends AppTestBase {

	@Test
	public void planDayDoneOffersTheLottery() {
		MainActivity main = me_lotteryTest.main();
		me_lotteryTest.freshChance(main);
		main.findViewById(R.id.rb_me).performClick();
		main.findViewById(R.id.rb_train).performClick();
		me_lottery_dialog d = next(me_lottery_dialog.class);
		assertEquals("的第1天", text(d, R.id.tv_time_lottery_dialog));
		d.findViewById(R.id.tv_line5_lottery_dialog).performClick();
		next(me_lottery.class);
		assertTrue(d.isFinishing());
		d = Robolectric.buildActivity(me_lottery_dialog.class, d.getIntent()).setup().get();
		d.findViewById(R.id.tv_line6_lottery_dialog).performClick();
		assertTrue(d.isFinishing());
	}
}
