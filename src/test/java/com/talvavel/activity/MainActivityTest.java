/*
 * Covers the main screen's pager and the title each page sets, the user info load after login, and
 * the exit on a second back press.
 */
package com.talvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.example.playbike.R;
import com.example.playbike.AppTestBase;
import com.talvavel.app.rrfApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void tabsSwitchUserInfoLoadsAndBackTwiceExits() throws Exception {
		MainActivity main = loggedIn();
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp_main);
		assertEquals("21天", main.tv_title_base.getText().toString());
		main.findViewById(R.id.rb_me).performClick();
		// Pressing 我 selects page 3 and sets its title.
		assertEquals(3, vp.getCurrentItem());
		assertEquals("我", main.tv_title_base.getText().toString());
		vp.setCurrentItem(2, true); // a swipe ends by selecting the page
		assertEquals("活动", main.tv_title_base.getText().toString());
		main.findViewById(R.id.rb_me).performClick();
		assertEquals("我", main.tv_title_base.getText().toString());
		// User info loads from a background request; its first entry carries the logged-in phone.
		await("user info", () -> rrfApp.getInstance().getUserInfo() != null);
		assertEquals(rrfApp.getInstance().getCurrentUser().getUsername(), rrfApp.getInstance().getUserInfo().getContent().get(0).userName);

		// The first back press only warns with a toast; the second, 200 ms later, finishes the
		// activity.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Thread.sleep(200);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
