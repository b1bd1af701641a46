/*
 * Exercises the personal-information screen both after sign-up and when it is opened from the "me"
 * tab. Every field is filled in through the real child screens: wheel pickers, the birth-date
 * dialog, the gallery or camera avatar flow with its crop, and the signature screen. The results
 * are checked against the profile the server then holds. The helper through() carries the
 * start-for-result handshake between a screen and its child. stored() refetches the profile with a
 * fresh MainActivity, and uploaded() polls the login response until an avatar is recorded.
 */
package com.talvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.example.playbike.R;
import com.example.playbike.AppTestBase;
import com.talvavel.activity.function.info_sign;
import com.talvavel.app.rrfApp;
import com.talvavel.domian.User;
import com.talvavel.domian.UserInfo;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class personalInformationActivityTest extends AppTestBase {

	/** Opens the screen as SignActivity does after sign-up and waits for its own log in. */
	private static personalInformationActivity first(String phone) {
		User user = new User();
		user.setUsername(phone);
		user.setPassword(PSW);
		rrfApp.getInstance().setUser(user);
		// The extras match what the screen reads on sign-up, and isfirst makes it log in by
		// itself.
		Intent in = new Intent().putExtra("username", phone).putExtra("psw", PSW).putExtra("isfirst", true);
		personalInformationActivity a = Robolectric.buildActivity(personalInformationActivity.class, in).setup().get();
		// The log in has finished once the user holds a cookie store.
		await("log in", () -> user.getCookiestore() != null);
		return a;
	}

	/** Clicks the row, creates the screen it starts for a result, lets act use it and hands its result back. */
	static <T extends Activity> void through(Activity a, int row, Class<T> cls, Consumer<T> act) {
		a.findViewById(row).performClick();
		// Takes the intent the row click started for a result, so it fails if the click started
		// nothing or the wrong screen.
		ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(cls.getName(), f.intent.getComponent().getClassName());
		T c = Robolectric.buildActivity(cls, f.intent).setup().get();
		act.accept(c);
		// Returns the child's own result code and intent under the same request code, as the
		// framework would when the child finishes.
		shadowOf(a).callOnActivityResult(f.requestCode, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/**
	 * Fills a one-wheel picker: sets its only wheel to value and confirms.
	 */
	static void pick(Activity a, int row, int value) {
		through(a, row, wheelActivity.class, w -> {
			((NumberPicker) w.findViewById(R.id.np_one_wheel)).setValue(value);
			w.findViewById(R.id.tv_confirm_wheel).performClick();
		});
	}

	/** The profile the server holds, as a new MainActivity fetches it. */
	static UserInfo.user stored() {
		// Clearing the cached profile first makes the wait below see only the one that the new
		// MainActivity fetches.
		rrfApp.getInstance().setUserInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		await("the stored profile", () -> rrfApp.getInstance().getUserInfo() != null);
		return rrfApp.getInstance().getUserInfo().getContent().get(0);
	}

	/** Picks the avatar from the gallery (0) or the camera (1), which answers, then crops it: returns both requests. */
	static Intent[] avatar(Activity a, int item, Intent answer) {
		a.findViewById(R.id.iv_userhead_personnalinfo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowActivity s = shadowOf(a);
		Intent from = s.getNextStartedActivityForResult().intent;
		// For the camera (item 1) the answer is null, because the capture writes to the file named
		// in its EXTRA_OUTPUT, which the crop then reads.
		s.receiveResult(from, Activity.RESULT_OK, answer);
		Intent crop = s.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answers with a 300×300 bitmap in its "data" extra.
		s.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		return new Intent[] { from, crop };
	}

	/** Waits until the server holds an avatar uploaded for the account. */
	static void uploaded(String phone) {
		// The log-in reply carries a "reg" value that begins with the phone and an underscore once
		// an avatar is stored for the account.
		await("the avatar upload", () -> post("/Login", "type=login&username=" + phone + "&password=" + PSW).contains("\"reg\":\"" + phone + "_"));
	}

	@Test
	public void firstTimeFillsInSavesAndOpensMain() {
		String phone = newAccount();
		personalInformationActivity a = first(phone);
		a.findViewById(R.id.rl_startRun_personnalinfo).performClick();
		// With an empty profile, saving is refused with a toast and nothing is started.
		assertEquals("请完善资料", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_nickname_personnalinfo)).setText("小明");
		pick(a, R.id.ll_height_personnalinfo, 180);
		pick(a, R.id.ll_weight_personnalinfo, 81);
		// The value is weight over height squared: 81 / (1.80 × 1.80) = 25.0.
		assertEquals("25.0", text(a, R.id.tv_calculate_personnalinfo));
		a.findViewById(R.id.ll_birth_personnalinfo).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) d.findViewById(R.id.np_year_timepicker)).setValue(1990);
		((NumberPicker) d.findViewById(R.id.np_month_timepicker)).setValue(3);
		((NumberPicker) d.findViewById(R.id.np_day_timepicker)).setValue(5);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the positive click posted, so the birth-date text is set before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("1990-03-05", text(a, R.id.tv_birth_personnalinfo));

		Intent[] gallery = avatar(a, 0, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The gallery is asked with ACTION_PICK, and the crop is started on the picked content
		// URI.
		assertEquals(Intent.ACTION_PICK + " content://media/external/images/media/7", gallery[0].getAction() + " " + gallery[1].getData());

		a.findViewById(R.id.rl_startRun_personnalinfo).performClick();
		next(MainActivity.class);
		// The avatar must be on the server before the profile is read.
		uploaded(phone);
		UserInfo.user u = stored();
		// The sex was never picked here, so the stored default is male.
		assertEquals("小明 male 180 81 1990-03-05", u.getUserNickName() + " " + u.getUserSex() + " " + u.getUserHeight() + " "
				+ u.getUserWeight() + " " + u.getUserBirthday());
	}

	@Test
	public void fromMeTabShowsStoredProfileAndSavesEdits() {
		String phone = newAccount();
		personalInformationActivity a = first(phone);
		pick(a, R.id.ll_height_personnalinfo, 175);
		pick(a, R.id.ll_weight_personnalinfo, 70);
		// Wheel value 1 is the second choice, which shows as 女 and is stored as female.
		pick(a, R.id.ll_sex_personnalinfo, 1);
		a.findViewById(R.id.rl_startRun_personnalinfo).performClick();
		MainActivity main = next(MainActivity.class);
		await("the profile", () -> rrfApp.getInstance().getUserInfo().getRet() == 1);
		main.findViewById(R.id.rb_me).performClick();
		main.findViewById(R.id.ll_info_tab_me).performClick();
		personalInformationActivity me = next(personalInformationActivity.class);
		// 70 / (1.75 × 1.75) = 22.857, which shows rounded as 22.9.
		assertEquals("175 70 22.9 女", text(me, R.id.tv_height_personnalinfo) + " " + text(me, R.id.tv_weight_personnalinfo) + " "
				+ text(me, R.id.tv_calculate_personnalinfo) + " " + text(me, R.id.tv_sex_personnalinfo));

		through(me, R.id.ll_city_personnalinfo, wheelActivity.class, w -> {
			NumberPicker p = (NumberPicker) w.findViewById(R.id.np_one_wheel), c = (NumberPicker) w.findViewById(R.id.np_two_wheel);
			p.setValue(2);
			// NumberPicker.setValue does not call the change listener, so it is called by hand so
			// that the next wheel refills for the chosen province.
			shadowOf(p).getOnValueChangeListener().onValueChange(p, 0, 2);
			c.setValue(1);
			shadowOf(c).getOnValueChangeListener().onValueChange(c, 0, 1);
			((NumberPicker) w.findViewById(R.id.np_three_wheel)).setValue(2);
			w.findViewById(R.id.tv_confirm_wheel).performClick();
		});
		Intent[] camera = avatar(me, 1, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera[0].getAction());
		// The crop is started on the very URI the camera was told to write to.
		assertEquals(camera[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT), camera[1].getData());
		through(me, R.id.ll_sign_personnalinfo, info_sign.class, s -> {
			((EditText) s.findViewById(R.id.et_content_info_sign)).setText("天天骑车");
			s.tv_save_base.performClick();
		});
		assertEquals("广东省深圳市南山区 天天骑车", text(me, R.id.tv_city_personnalinfo) + " " + text(me, R.id.tv_sign_personnalinfo));
		me.tv_save_base.performClick();
		uploaded(phone); // only after a successful save
		me.btn_fanhui_base.performClick();
		// Going back from the tab-opened screen sets result code 1.
		assertEquals(1, shadowOf(me).getResultCode());
		// the last screen started is still the signature's: no MainActivity
		assertEquals(info_sign.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		UserInfo.user u = stored();
		// The female sex, city and signature chosen on this screen all reached the server.
		assertEquals("female 广东省深圳市南山区 天天骑车", u.getUserSex() + " " + u.getUser_city() + " " + u.getUser_declaration());
	}
}
