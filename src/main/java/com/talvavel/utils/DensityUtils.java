/*
 * Adding 0.5 before truncation rounds to the nearest pixel; for example, 3 dp at density 1.5 gives
 * 4.5 + 0.5 = 5.
 */
package com.talvavel.utils;

import android.content.Context;

public class DensityUtils {

	/**
	 * dp转px
	 */
	public static int dp2px(Context ctx, float dp) {
		float density = ctx.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
