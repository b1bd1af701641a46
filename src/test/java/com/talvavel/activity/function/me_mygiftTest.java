/*
 * Tests the gift screen. prize() draws with fresh accounts on the server until one wins a coupon
 * or a non-coupon prize, leaving the app logged in as that account. page() opens a tab and waits
 * for its list, and row() reads the first data row. The test checks that the coupon's code dialog
 * matches couponinfo and that pulling down reloads the award page. It then checks the redeem path
 * with no bike bound and the refusal of an award already redeemed.
 */
package com.talvavel.activity.function;

import static com.talvavel.activity.function.me_lotteryTest.plan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.TrainActivity;
import com.talvavel.utils.PrefUtils;
import com.talvavel.view.RefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class me_mygiftTest extends AppTestBase {

	/** Fresh accounts draw on the server till one wins a coupon (or an award); the app is logged in as it. */
	static String prize(MainActivity main, boolean coupon) {
		for (int i = 0; i < 50; i++) {
			String sid = me_lotteryTest.freshChance(main), got = plan("getprize", sid);
			// "ret":1 means the draw won. Whether "优惠券" appears in the reply must match coupon,
			// which picks the kind of prize.
			if (got.contains("\"ret\":1") && got.contains("优惠券") == coupon)
				return sid;
		}
		// Fifty accounts without the wanted prize fail the test instead of looping forever.
		throw new AssertionError("no prize in 50 draws");
	}

	static me_mygift open(MainActivity main) {
		main.findViewById(R.id.rb_me).performClick();
		main.findViewById(R.id.ll_mygift_tab_me).performClick();
		return next(me_mygift.class);
	}

	/** Goes to the page through its tab and returns its list once it holds rows rows. */
	static RefreshListView page(me_mygift gift, int page, int rows) {
		View tabs = ((ViewGroup) gift.findViewById(R.id.indicator_mygift)).getChildAt(0);
		((ViewGroup) tabs).getChildAt(page).performClick();
		ViewGroup pager = gift.findViewById(R.id.vp_menu_mygift);
		// The pager is ready once both pages exist as children.
		await("page " + page, () -> pager.getChildCount() == 2);
		RefreshListView list = pager.getChildAt(page).findViewById(R.id.lv_mygift_gift);
		// The list always counts one more than its rows, so 1 row means a count of 2. row() reads
		// position 1, the first real row.
		await(rows + " rows", () -> list.getCount() == rows + 1);
		return list;
	}

	static TextView row(RefreshListView list, int id) {
		return list.getAdapter().getView(1, null, list).findViewById(id);
	}

	@Test
	public void couponCodeAwardsRefreshBindPromptAndRefusal() throws Exception {
		MainActivity main = me_lotteryTest.main();
		String sid = prize(main, true);
		me_mygift gift = open(main);
		TextView code = row(page(gift, 0, 1), R.id.tv_redeem_mygift_item);
		assertEquals("查看兑奖码", code.getText().toString());
		code.performClick();
		me_mygift_dialog d = next(me_mygift_dialog.class);
		JSONObject c = new JSONObject(plan("couponinfo", sid)).getJSONArray("rep").getJSONObject(0);
		assertEquals(c.getString("exchange_code"), text(d, R.id.tv_redeem_gift_fialog));
		assertEquals(c.getString("shopID"), text(d, R.id.tv_store_gift_fialog));

		// The award page starts empty for the coupon account. The app is then switched to a new
		// account that has an award.
		RefreshListView awards = page(gift, 1, 0);
		sid = prize(main, false);
		// Dragging from y 10 to y 400 pulls the list down so it reloads, after which the count is
		// 2: the extra item plus the new award.
		awards.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		awards.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		awards.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		await("pulled down", () -> awards.getCount() == 2);
		TextView redeem = row(awards, R.id.tv_expiry_mygift_item);
		assertEquals("兑奖", redeem.getText().toString());
		redeem.performClick();
		// No device is stored yet, so the dialog's negative button starts TrainActivity with extra
		// train 4.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TrainActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals(4, bind.getIntExtra("train", 0));

		// a bike bound, but the award was redeemed elsewhere since the list was shown: ifcangetprize refuses
		PrefUtils.setString(gift, "device", "RRF-01");
		int id = new JSONObject(plan("awardinfo", sid)).getJSONArray("rep").getJSONObject(0).getInt("id");
		// The award is redeemed directly on the server with the session. The row shown still says
		// 兑奖, so the app's check refuses it and opens me_mygift_dialog.
		plan("getaward&name=A&add=B&phone=13800000000&bikeID=RRF-02&id=" + id, sid);
		redeem.performClick();
		d = next(me_mygift_dialog.class);
		d.findViewById(R.id.tv_know_unreweed).performClick();
		assertTrue(d.isFinishing());
	}
}
