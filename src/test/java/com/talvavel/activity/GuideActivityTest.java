/*
 * Checks that each of the guide screen's two links starts its own screen, building a fresh guide
 * activity for each click.
 */
package com.talvavel.activity;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideActivityTest extends AppTestBase {

	@Test
	public void leadsToLoginAndSignUp() {
		Robolectric.setupActivity(GuideActivity.class).findViewById(R.id.tv_login_guide).performClick();
		next(LoginActivity.class);
		Robolectric.setupActivity(GuideActivity.class).findViewById(R.id.tv_sign_guide).performClick();
		next(SignActivity.class);
	}
}
