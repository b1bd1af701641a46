/*
 * Covers the "me" tab from top to bottom. A profile is first saved to the server inside the user's
 * session and the main screen is made to fetch it. The test then checks the nickname, the
 * signature, the sex icon, the avatar and the lottery chances shown on the tab. Next, each entry
 * row is clicked and must start its own screen, while the settings row starts nothing. Finally,
 * logging out must open the login screen, empty the saved password and finish the main screen.
 */
package com.talvavel.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;
import com.talvavel.activity.LoginActivity;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.TrainActivity;
import com.talvavel.activity.function.me_about;
import com.talvavel.activity.function.me_feedback;
import com.talvavel.activity.function.me_historydata;
import com.talvavel.activity.function.me_lottery;
import com.talvavel.activity.function.me_mygift;
import com.talvavel.activity.personalInformationActivity;
import com.talvavel.app.rrfApp;
import com.talvavel.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MeTabTest extends HomeTestBase {

	@Test
	public void profileChancesEntriesAndLogOut() throws Exception {
		MainActivity main = home();
		// the profile as a save from the app leaves it (in the user's session)
		post("/PersonalInfo", "nick_name=Rider&sex=male&user_declaration=Ride+on&height=170&weight=60",
				"JSESSIONID=" + rrfApp.getInstance().getCurrentUser().getCookiestore().getCookies().get(0).getValue());
		item(main).CustomizationPlan(1);
		await("the plan view", () -> main.findViewById(R.id.iv_nex_21train) != null);
		// Posts calories for the user to the rank servlet before the profile is fetched.
		post("/RankServlet", "username=" + rrfApp.getInstance().getCurrentUser().getUsername() + "&calorie=100");
		main.getInfoFromServer();
		await("the profile", () -> rrfApp.getInstance().getUserInfo() != null && "Rider".equals(rrfApp.getInstance().getUserInfo().getContent().get(0).userNickName));

		main.findViewById(R.id.rb_me).performClick();
		assertEquals("Rider", text(main, R.id.tv_nickname_tab_me));
		assertEquals("Ride on", text(main, R.id.tv_sign_tab_me));
		ImageView sex = (ImageView) main.findViewById(R.id.iv_sex_tab_me);
		// A male profile is drawn with the icon_man resource.
		assertEquals(R.drawable.icon_man, shadowOf(sex.getDrawable()).getCreatedFromResId());
		await("the avatar", () -> ((ImageView) main.findViewById(R.id.iv_userhead_tab_me)).getDrawable() != null);
		main.findViewById(R.id.ll_chance_tab_me).performClick();
		// The lottery screen is started for request code 4 and its result is handed back, and the
		// tab then refreshes its chance count.
		returnTo(main, forResult(main, me_lottery.class, 4));
		await("the chances", () -> text(main, R.id.tv_time_tab_me).equals("1次机会,等你来抽"));

		// entries and screens are parallel arrays, so row i must start screens[i].
		int[] entries = { R.id.ll_info_tab_me, R.id.ll_history_data_tab_me, R.id.ll_advice_tab_me, R.id.ll_about_tab_me, R.id.ll_bind_tab_me,
				R.id.ll_mygift_tab_me };
		Class<?>[] screens = { personalInformationActivity.class, me_historydata.class, me_feedback.class, me_about.class, TrainActivity.class,
				me_mygift.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Emptying the queue makes the null check below see only what the settings click started.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.ll_setting_tab_me).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.rl_quit_login_personnalinfo).performClick();
		// The dialog's negative button is the one that confirms the log-out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(LoginActivity.class);
		// Logging out leaves the saved-password preference as an empty string rather than removing
		// it.
		assertEquals("", PrefUtils.getString(main, "http://bikeme.duapp.com/Loginpsw", null));
		assertTrue(main.isFinishing());
	}
}
