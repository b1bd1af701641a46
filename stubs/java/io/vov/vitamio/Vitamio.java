/*
 * Stand-in for Vitamio's Vitamio: playback is Android's own here, so there is no library to set up.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean isInitialized(Context context) {
		return true;
	}
}
