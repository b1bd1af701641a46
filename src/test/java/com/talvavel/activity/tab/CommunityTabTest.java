/*
 * Checks that the community tab's web view shows a report page naming the current user in a
 * paragraph, and that the title bar's save-view button reloads the page once.
 */
package com.talvavel.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.app.rrfApp;

import org.junit.Test;

public class CommunityTabTest extends HomeTestBase {

	@Test
	public void showsTheUsersReportAndRefreshes() throws Exception {
		MainActivity main = loggedInReserved();
		main.findViewById(R.id.rb_community).performClick();
		WebView wv = (WebView) main.findViewById(R.id.wv_web_community);
		String page = page(wv);
		// The page must contain the username wrapped in p tags, which ties the report to the
		// logged-in account.
		assertTrue(page, page.contains("<p>" + rrfApp.getInstance().getCurrentUser().getUsername() + "</p>"));
		main.tv_save_base.performClick();
		assertEquals(1, shadowOf(wv).getReloadInvocations());
	}
}
