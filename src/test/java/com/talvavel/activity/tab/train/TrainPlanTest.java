/*
 * Tests the plan-details screen opened from a customized plan. It checks the name, the progress,
 * the date range, the remaining days and the goal, and reads the rule text from the "more" popup.
 * Giving up is confirmed through a dialog and sets the screen's result code. That result clears
 * the "seven" preference on the main screen. Giving up again with the same intent, when no plan is
 * left, gives a different code.
 */
package com.talvavel.activity.tab.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.utils.PrefUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class TrainPlanTest extends HomeTestBase {

	/** Opens the "more" menu and picks the item. */
	private static void menu(TrainPlan plan, int item) {
		// The title bar's refresh button opens the popup menu, which is read from the
		// application's latest popup window.
		plan.ib_refresh_base.performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(item).performClick();
	}

	private static void giveUp(TrainPlan plan, int result) {
		menu(plan, R.id.tv_cancel_pop_plan);
		// The negative button confirms giving up.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await("the plan to be given up", plan::isFinishing);
		// The result code is read only after finishing, because it is set on the way out.
		assertEquals(result, shadowOf(plan).getResultCode());
	}

	@Test
	public void detailsRulesAndGivingUp() {
		MainActivity main = home();
		item(main).CustomizationPlan(3);
		await("the plan view", () -> main.findViewById(R.id.iv_nex_21train) != null);
		main.findViewById(R.id.iv_nex_21train).performClick();
		TrainPlan plan = forResult(main, TrainPlan.class, 3);
		assertEquals("21天魔鬼计划", text(plan, R.id.tv_name_health_plan));
		assertEquals("已完成0/21天", text(plan, R.id.tv_days_health_plan));
		// The plan runs 40 days counted from today, so the end date is today plus 39 and 39 days
		// remain.
		assertEquals("计划持续时间:" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + "-"
				+ LocalDate.now().plusDays(39).format(DateTimeFormatter.ofPattern("MM/dd")) + "(40天)", text(plan, R.id.tv_date_health_plan));
		assertEquals("(距离计划截止还有39天)", text(plan, R.id.tv_remain_health_plan));
		assertEquals("300", text(plan, R.id.tv_goal_health_plan));
		menu(plan, R.id.tv_rule_pop_plan);
		assertEquals(plan.getString(R.string.demon), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		giveUp(plan, 1);
		// A value set just before the result is handed back must be emptied by it, which shows the
		// main screen reset this preference on give-up.
		PrefUtils.setString(main, "seven", "x");
		returnTo(main, plan);
		// After giving up, the tab shows its no-plan view.
		assertNotNull(main.findViewById(R.id.tv_plan_unplaning));
		assertEquals("", PrefUtils.getString(main, "seven", null));
		// A new screen built from the same intent finds no plan to give up and sets -3.
		giveUp(Robolectric.buildActivity(TrainPlan.class, plan.getIntent()).setup().get(), -3); // no plan left
	}
}
