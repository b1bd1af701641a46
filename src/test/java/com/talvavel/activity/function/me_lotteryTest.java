/*
 * Lottery tests plus helpers other function tests reuse. main() logs in through home() and waits
 * for the user info. freshChance() makes the app log in again as a new account, joins plan 1 and
 * posts 100 kcal, giving one draw. spin() taps start and idles 3 s. The test spins, with a fresh
 * account each round after the first, until it has seen both a win and a loss. It then checks the
 * no-chance toast, the gift page and the chance count shown on MeTab.
 */
package com.talvavel.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.app.rrfApp;
import com.talvavel.domian.User;
import com.talvavel.utils.ModuleUtils;

import java.util.concurrent.TimeUnit;

import org.apache.http.client.CookieStore;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class me_lotteryTest extends HomeTestBase {

	/** Logged in with the plan reminder turned off (不再提醒), so it opens nothing. */
	static MainActivity main() {
		MainActivity main = home();
		await("user info", () -> rrfApp.getInstance().getUserInfo() != null);
		return main;
	}

	/** The app logs in again (ModuleUtils.Login) as a new account that joins plan 1 and rides today's 100 kcal: one chance. */
	static String freshChance(MainActivity main) {
		User u = rrfApp.getInstance().getCurrentUser();
		// The old cookie store is kept only for a reference comparison: login has finished once
		// ModuleUtils.Login has set a different store object.
		CookieStore old = u.cookiestore;
		u.username = newAccount();
		ModuleUtils.Login(main);
		await("login", () -> u.cookiestore != old);
		// The first cookie's value becomes the JSESSIONID session that plan() and post() pass to
		// the backend directly.
		String sid = "JSESSIONID=" + u.cookiestore.getCookies().get(0).getValue();
		plan("joinplan&planID=1", sid);
		post("/RankServlet", "type=insert&calorie=100&username=" + u.username);
		return sid;
	}

	/** PlanTrainServlet of the given type, in the session. */
	static String plan(String type, String sid) {
		return post("/servlet/PlanTrainServlet?type=" + type, "", sid);
	}

	/** Starts the wheel and lets it spin out. */
	static void spin(me_lottery lot) {
		lot.findViewById(R.id.tv_start_lottery).performClick();
		// Three seconds of main-looper time let the wheel stop and open its result dialog.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	@Test
	public void drawsTillWonAndLostThenNoChance() {
		MainActivity main = main();
		freshChance(main);
		main.findViewById(R.id.rb_me).performClick();
		main.findViewById(R.id.ll_chance_tab_me).performClick();
		me_lottery lot = next(me_lottery.class);
		await("chances", () -> text(lot, R.id.tv_number_lottery).equals("1"));
		assertEquals("运动水壶", text(lot, R.id.tv_gift1_name_lottery));
		boolean won = false, lost = false;
		// The loop ends once both outcomes are seen and gives up at 30 draws. Each account has one
		// chance, so every round after the first makes a new one.
		for (int i = 0; !(won && lost); i++) {
			assertTrue("won and lost in 30 draws", i < 30);
			if (i > 0)
				freshChance(main);
			spin(lot);
			if (i == 0) {
				// Only the first spin's vibration is checked: a pattern of 4 entries.
				assertEquals(4, shadowOf((Vibrator) lot.getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length);
			}
			me_lottery_dialog d = next(me_lottery_dialog.class);
			if (d.getIntent().getBooleanExtra("islottery", false)) {
				assertEquals(d.getIntent().getStringExtra("name"), text(d, R.id.tv_line3_lottery_dialog));
				// Only the first win follows line5 on to me_mygift; later wins just mark won.
				if (!won) {
					d.findViewById(R.id.tv_line5_lottery_dialog).performClick();
					next(me_mygift.class);
				}
				won = true;
			} else {
				assertEquals("很遗憾", text(d, R.id.tv_line1_lottery_dialog));
				lost = true;
			}
			// Each draw uses the single chance, so the count is 0 after every round.
			assertEquals("0", text(lot, R.id.tv_number_lottery));
		}
		spin(lot);
		// With the chance used up, a further spin must show the no-chance toast.
		await("no chance", () -> "没有抽奖机会了".equals(ShadowToast.getTextOfLatestToast()));
		lot.findViewById(R.id.tv_save_base).performClick();
		next(me_mygift.class);
		assertTrue(lot.isFinishing());
		freshChance(main);
		// Delivering a result to MainActivity for the lottery's intent makes MeTab show the chance
		// the newest account now has.
		shadowOf(main).receiveResult(lot.getIntent(), Activity.RESULT_OK, null);
		await("chances on MeTab", () -> text(main, R.id.tv_time_tab_me).equals("1次机会,等你来抽"));
	}
}
