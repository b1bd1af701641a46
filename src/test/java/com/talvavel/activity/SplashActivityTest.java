/*
 * Checks where the splash screen routes on start. When a username and PSW are stored in PrefUtils
 * under the keys the app reads for saved credentials, it logs in and opens MainActivity with that
 * user current. With nothing stored, it opens GuideActivity.
 */
package com.talvavel.activity;

import static org.junit.Assert.assertEquals;

import com.example.playbike.AppTestBase;
import com.talvavel.app.rrfApp;
import com.talvavel.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestBase {

	@Test
	public void savedAccountLogsInToMain() {
		String phone = newAccount();
		PrefUtils.setString(RuntimeEnvironment.getApplication(), "http://bikeme.duapp.com/Loginusername", phone);
		PrefUtils.setString(RuntimeEnvironment.getApplication(), "http://bikeme.duapp.com/Loginpsw", PSW);
		Robolectric.buildActivity(SplashActivity.class).setup();
		next(MainActivity.class);
		// The current user in rrfApp must be the saved account, which shows the login really
		// happened and was not skipped.
		assertEquals(phone, rrfApp.getInstance().getCurrentUser().getUsername());
	}

	@Test
	public void noAccountGoesToGuide() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		next(GuideActivity.class);
	}
}
