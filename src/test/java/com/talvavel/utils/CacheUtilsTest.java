package com.talvavel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.playbike.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CacheUtilsTest extends AppTestBase {

	/** The lists tell "never cached" (null: ask the server) from "deleted" (set to ""). */
	@Test
	public void aMissingKeyReadsNullAClearedOneEmpty() {
		assertNull(CacheUtils.getCache("A9", RuntimeEnvironment.getApplication()));
		CacheUtils.setCache("A9", "", RuntimeEnvironment.getApplication());
		assertEquals("", CacheUtils.getCache("A9", RuntimeEnvironment.getApplication()));
	}
}
