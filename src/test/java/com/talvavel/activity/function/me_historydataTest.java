/*
 * Posts a workout for the current user to RankServlet, then opens the history screen from the Me
 * tab. It checks that the WebView page has a row with the title and calorie, and that the refresh
 * button reloads the page once.
 */
package com.talvavel.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.app.rrfApp;

import org.junit.Test;

public class me_historydataTest extends HomeTestBase {

	@Test
	public void showsTheUsersWorkoutsAndRefreshes() throws Exception {
		MainActivity main = home(); // no daily plan reminder starting on top of the history screen
		// The title is "爬坡" URL-encoded, and it must come back decoded in the table row together
		// with 42.5.
		post("/RankServlet", "username=" + rrfApp.getInstance().getCurrentUser().getUsername() + "&calorie=42.5&title=%E7%88%AC%E5%9D%A1");
		main.findViewById(R.id.rb_me).performClick();
		main.findViewById(R.id.ll_history_data_tab_me).performClick();
		me_historydata history = next(me_historydata.class);
		WebView wv = (WebView) history.findViewById(R.id.wv_web_history);
		String page = page(wv);
		assertTrue(page, page.contains("<td>爬坡</td><td>42.5</td>"));
		// Reloads are counted before the tap, so loads made earlier do not matter; only one more
		// is required.
		int loads = shadowOf(wv).getReloadInvocations();
		history.ib_refresh_base.performClick();
		assertEquals(loads + 1, shadowOf(wv).getReloadInvocations());
	}
}
