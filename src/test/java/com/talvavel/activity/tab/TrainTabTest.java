/*
 * Checks the training tab's pager and title bar. The indicator holds three tabs and clicking the
 * third moves the pager to index 2. The rank row opens Rank. Sign-in opens SignIn for request code
 * 1, and once its result is handed back the title reads as done.
 */
package com.talvavel.activity.tab;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.playbike.HomeTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.tab.train.Rank;
import com.talvavel.activity.tab.train.SignIn;

import org.junit.Test;

public class TrainTabTest extends HomeTestBase {

	@Test
	public void indicatorPagesRankAndDailySignIn() {
		MainActivity main = home();
		// The indicator keeps its tab views inside its first child.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator_train)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("实景训练", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_menu_train)).getCurrentItem());
		main.ll_rank_base.performClick();
		next(Rank.class);

		assertEquals("签到", main.tv_sign_in_base.getText().toString());
		main.ll_sign_in_base.performClick();
		// SignIn must be started for request code 1, and it finishes by itself after the check-in.
		SignIn sign = forResult(main, SignIn.class, 1);
		sign.findViewById(R.id.tv_sign_signin).performClick();
		await("the check-in", sign::isFinishing);
		returnTo(main, sign);
		// The title only changes once SignIn's result is delivered by returnTo.
		assertEquals("已签到", main.tv_sign_in_base.getText().toString());
	}
}
