/*
 * Drives the prize-claim form end to end. A lottery prize is set up, the gift list is opened at
 * its first page, and the unclaimed row's expiry button starts the submit form. The form's submit
 * button is checked to become enabled only when the name, the address and a valid phone are all
 * filled in. After a successful submit, the form's result is handed back to the gift list. The
 * test then waits for the row to read as claimed and opens the row's dialog to find the entered
 * address in it.
 */
package com.talvavel.activity.function;

import static com.talvavel.activity.function.me_mygiftTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.utils.PrefUtils;
import com.talvavel.view.RefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class me_mygift_submitTest extends AppTestBase {

	@Test
	public void submitNeedsNameAddressAndPhoneThenShipping() {
		MainActivity main = me_lotteryTest.main();
		me_mygiftTest.prize(main, false);
		PrefUtils.setString(main, "device", "RRF-01");
		me_mygift gift = me_mygiftTest.open(main);
		RefreshListView awards = me_mygiftTest.page(gift, 1, 1);
		row(awards, R.id.tv_expiry_mygift_item).performClick();
		me_mygift_submit form = next(me_mygift_submit.class);
		// Each step types steps[i] into fields[i] and then expects enabled[i]. A 10-digit phone
		// and an 11-digit one starting with 2 both keep submit disabled, while 13800138000 enables
		// it. Clearing the name disables it again.
		String[] steps = { "张三", "北京市", "1380013800", "23800138000", "13800138000", "" };
		int[] fields = { R.id.et_nickname_logistic, R.id.et_address_logistic, R.id.et_phone_logistic, R.id.et_phone_logistic,
				R.id.et_phone_logistic, R.id.et_nickname_logistic };
		boolean[] enabled = { false, false, false, false, true, false };
		for (int i = 0; i < steps.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(steps[i]);
			assertEquals(steps[i], enabled[i], form.findViewById(R.id.tv_submit_logistic).isEnabled());
		}
		((EditText) form.findViewById(R.id.et_nickname_logistic)).setText("张三");
		form.findViewById(R.id.tv_submit_logistic).performClick();
		await("提交成功", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(form.isFinishing());
		// Hands the finished form's OK result to the gift list, and the wait below depends on the
		// list reloading.
		shadowOf(gift).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
		await("reloaded", () -> row(awards, R.id.tv_expiry_mygift_item).getText().toString().equals("已兑奖"));
		row(awards, R.id.tv_odd_mygift_item).performClick();
		await("tracking number", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog shows what was submitted, so the address typed above must appear in its
		// message.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("北京市"));
	}
}
