package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's UmengRegistrar: no device is registered for push, so its id is empty.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
