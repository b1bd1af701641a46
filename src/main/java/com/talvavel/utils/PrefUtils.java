/*
 * Thin wrappers over one SharedPreferences file: the getters return the caller's default when a
 * key is absent, and the setters commit each write synchronously. LoginActivity stores saved
 * credentials here, and SignIn stores the last check-in date under "date".
 */
package com.talvavel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存配置信息 in the SharedPreferences file "config".
 */
public class PrefUtils {
	private static final String PREF_NAME = "config";

	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defaultValue) {
		return sp(ctx).getString(key, defaultValue);
	}

	public static void setString(Context ctx, String key, String value) {
		sp(ctx).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
		return sp(ctx).getBoolean(key, defaultValue);
	}

	public static void setBoolean(Context ctx, String key, boolean value) {
		sp(ctx).edit().putBoolean(key, value).commit();
	}
}
