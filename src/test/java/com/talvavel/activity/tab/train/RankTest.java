/*
 * Opens the rank page from the home screen and checks that its web view marks the current user's
 * row with （我）.
 */
package com.talvavel.activity.tab.train;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;

import org.junit.Test;

public class RankTest extends HomeTestBase {

	@Test
	public void showsTheRankingWithTheUser() throws Exception {
		home().ll_rank_base.performClick();
		String page = page((WebView) next(Rank.class).findViewById(R.id.wv_web_rank));
		assertTrue(page, page.contains("（我）"));
	}
}
