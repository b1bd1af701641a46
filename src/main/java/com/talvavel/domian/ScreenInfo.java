/*
 * Fills a DisplayMetrics once in the constructor, so getHeight reports the pixel height at
 * construction time and does not follow later rotation.
 */
package com.talvavel.domian;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息 of the given activity's display.
 */
public class ScreenInfo {
	private DisplayMetrics dm = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public int getHeight() {
		return dm.heightPixels;
	}
}
