/*
 * Exercises the 21-day plan card on the train tab through the HomeTestBase helpers. The tests
 * cover the daily reminder that opens me_mygift_dialog, joining a plan from that dialog and
 * sharing it through SignIn. They also cover the lottery, prize and share screens that follow a
 * finished plan. Each test waits with await for the card's views, which appear only once its data
 * has come in.
 */
package com.talvavel.activity.train.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.function.me_lottery_dialog;
import com.talvavel.activity.function.me_mygift_dialog;
import com.talvavel.activity.tab.train.SignIn;
import com.talvavel.app.rrfApp;
import com.talvavel.utils.PrefUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class My21DayItemTest extends HomeTestBase {

	/**
	 * Queued activity starts are cleared first, so the final assertNull sees only what this new
	 * MainActivity starts. The wait for the no-plan view makes sure the screen has loaded before
	 * the test checks that no dialog was opened for a result.
	 */
	private static void noReminderNow() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await("the no-plan view", () -> main.findViewById(R.id.tv_plan_unplaning) != null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void reminderOnceADayAndNotAfterNoMoreReminders() {
		// The first launch after login opens the plan dialog. Skipping it must still count as
		// today's reminder, which the next launch checks.
		forResult(loggedIn(), me_mygift_dialog.class, 2).findViewById(R.id.tv_skip_plan).performClick();
		noReminderNow();
		// Blanking the warnstr preference brings the reminder back on the next launch, as the
		// dialog found here shows.
		PrefUtils.setString(RuntimeEnvironment.getApplication(), "warnstr", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		forResult(main, me_mygift_dialog.class, 2).findViewById(R.id.tv_nowarn_plan).performClick();
		// After the no-more-reminders choice, blanking warnstr again no longer brings the dialog
		// back, so that choice is kept apart from warnstr.
		PrefUtils.setString(RuntimeEnvironment.getApplication(), "warnstr", "");
		noReminderNow();
	}

	@Test
	public void choosingAPlanJoinsItAndSharesIt() {
		MainActivity main = home();
		await("the no-plan view", () -> main.findViewById(R.id.tv_plan_unplaning) != null);
		main.findViewById(R.id.tv_plan_unplaning).performClick();
		me_mygift_dialog dialog = forResult(main, me_mygift_dialog.class, 2);
		// The plan button asks for confirmation with the plan's text as message, and there the
		// negative button accepts.
		dialog.findViewById(R.id.tv_cutfat_plan).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dialog.getString(R.string.cutfat), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		returnTo(main, dialog);
		await("the plan view", () -> "21减脂计划".equals(text(main, R.id.tv_name_21train)));
		assertEquals("200", text(main, R.id.tv_goal_21train));
		assertEquals("0.0", text(main, R.id.tv_consume_21train));
		assertEquals("0", text(main, R.id.tv_days_21train));
		assertEquals("距离计划截止还有34天", text(main, R.id.tv_end_21train));
		assertEquals(1, ((AnimationDrawable) main.findViewById(R.id.iv_count_21train).getBackground()).getNumberOfFrames());

		main.findViewById(R.id.iv_share_21train).performClick();
		SignIn share = next(SignIn.class);
		// The share text repeats the card: 0 kcal consumed today and a goal of 200, though the
		// card shows the consumption as 0.0.
		assertEquals("我正在参加21减脂计划，今天已消耗0千卡，目标200千卡。", text(share, R.id.tv_share_signin));
		share.findViewById(R.id.tv_toshare_signin).performClick();
		// The share button starts a chooser; the ACTION_SEND it wraps under EXTRA_INTENT carries
		// the same text.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("我正在参加21减脂计划，今天已消耗0千卡，目标200千卡。", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void finishingThePlanOpensLotteryThenPrizeThenShare() {
		MainActivity main = home();
		String user = rrfApp.getInstance().getCurrentUser().getUsername();
		// Records of 100 kcal for the next 20 days (d runs from 1 to 20), dated in yyyyMMdd form
		// by BASIC_ISO_DATE. Today's record, posted once the plan is joined, makes the 21st.
		for (int d = 1; d < 21; d++) {
			post("/RankServlet", "username=" + user + "&calorie=100&date=" + LocalDate.now().plusDays(d).format(DateTimeFormatter.BASIC_ISO_DATE));
		}
		item(main).CustomizationPlan(1);
		await("the plan view", () -> "21天健康计划".equals(text(main, R.id.tv_name_21train)));
		post("/RankServlet", "username=" + user + "&calorie=100");
		for (int i = 0; i < 3; i++) { // back to the train tab: the plan is asked for again
			main.findViewById(R.id.rb_me).performClick();
			main.findViewById(R.id.rb_train).performClick();
			if (i == 0) {
				assertEquals(21, next(me_lottery_dialog.class).getIntent().getIntExtra("planid", 0));
			} else if (i == 1) {
				assertEquals("骑行手套", text(next(SignIn.class), R.id.tv_prize_signin));
			} else {
				assertEquals("我完成了21天健康计划，一起来骑行吧！", text(next(SignIn.class), R.id.tv_share_signin));
			}
		}
	}
}
