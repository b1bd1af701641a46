/*
 * A new account is logged in through ModuleUtils.Login, started from a GuideActivity, and the test
 * waits until the user set in rrfApp has a cookie store. Its first cookie is expected to be the
 * JSESSIONID session cookie.
 */
package com.talvavel.utils;

import static org.junit.Assert.assertEquals;

import com.example.playbike.AppTestBase;
import com.talvavel.activity.GuideActivity;
import com.talvavel.app.rrfApp;
import com.talvavel.domian.User;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ModuleUtilsTest extends AppTestBase {

	@Test
	public void loginRenewsTheSessionCookieStore() {
		User user = new User();
		user.setUsername(newAccount());
		user.setPassword(PSW);
		rrfApp.getInstance().setUser(user);
		ModuleUtils.Login(Robolectric.setupActivity(GuideActivity.class));
		await("the cookie store", () -> user.getCookiestore() != null);
		assertEquals("JSESSIONID", user.getCookiestore().getCookies().get(0).getName());
	}
}
