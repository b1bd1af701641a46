/*
 * Checks that the activity tab's web view loads the logged-in user's page, which includes the
 * remaining lottery chances, and that the title bar's save-view button reloads that page.
 */
package com.talvavel.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;

import org.junit.Test;

public class ActivityTabTest extends HomeTestBase {

	@Test
	public void showsTheUsersActivityPageAndRefreshes() throws Exception {
		MainActivity main = loggedInReserved();
		main.findViewById(R.id.rb_activity).performClick();
		WebView wv = (WebView) main.findViewById(R.id.wv_web_activity);
		String page = page(wv);
		assertTrue(page, page.contains("剩余抽奖机会"));
		// On this tab the shared title button acts as refresh, and one click must cause exactly
		// one reload.
		main.tv_save_base.performClick();
		assertEquals(1, shadowOf(wv).getReloadInvocations());
	}
}
