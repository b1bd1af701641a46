/*
 * Stand-in for xUtils 2's ViewUtils: inject fills fields and listeners marked with its annotations;
 * the app's classes carry none (they use findViewById), so there is nothing to do.
 */
package com.lidroid.xutils;

import android.view.View;

public class ViewUtils {

	public static void inject(Object handler, View view) {
	}
}
