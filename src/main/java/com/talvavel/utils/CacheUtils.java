/*
 * Looks up the "cache" preferences by name on every call. setCache writes with commit(), which
 * saves synchronously and returns only after the value is stored.
 */
package com.talvavel.utils;

import android.content.Context;

/**
 * 缓存: keys are URLs, video ids and URL+suffix, values plain strings (JSON, URLs, names). Kept in
 * the SharedPreferences file "cache". A key never set reads as null; a key set to "" reads as "".
 */
public class CacheUtils {
	private static final String CACHE_NAME = "cache";

	public static void setCache(String key, String value, Context ctx) {
		ctx.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getCache(String key, Context ctx) {
		return ctx.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).getString(key, null);
	}
}
