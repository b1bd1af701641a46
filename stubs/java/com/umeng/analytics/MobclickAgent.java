/*
 * Stand-in for Umeng analytics' MobclickAgent: no analytics service here, so nothing is recorded
 * or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onProfileSignIn(String ID) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
