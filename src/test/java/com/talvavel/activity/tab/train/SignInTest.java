/*
 * Checks that the sign-in screen reads its state from the server. A check-in is posted straight to
 * the servlet before the screen opens. The screen must then show today as done with a one-day
 * total, disable its button and store today's date in the "date" preference.
 */
package com.talvavel.activity.tab.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.app.rrfApp;
import com.talvavel.utils.PrefUtils;
import com.talvavel.utils.timeutils;

import org.junit.Test;

public class SignInTest extends HomeTestBase {

	@Test
	public void checkInShowsTheDaysAndThatTodayIsDone() {
		MainActivity main = home();
		// Because the check-in is posted directly, the screen has to learn of it from the server,
		// not from its own click.
		post("/servlet/signinServlet", "type=signin&username=" + rrfApp.getInstance().getCurrentUser().getUsername());
		main.ll_sign_in_base.performClick();
		SignIn sign = forResult(main, SignIn.class, 1);
		await("today's check-in", () -> text(sign, R.id.tv_today_signin).equals("今日已签到"));
		assertEquals("已累计签到1天", text(sign, R.id.tv_days_signin));
		assertFalse(sign.findViewById(R.id.tv_sign_signin).isEnabled());
		// The stored date uses the same format as timeutils.yearToDay, so a later open can tell
		// that today is already done.
		assertEquals(timeutils.yearToDay(), PrefUtils.getString(sign, "date", ""));
	}
}
