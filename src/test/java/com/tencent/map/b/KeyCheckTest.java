/*
 * Asks a.a(), through its two-argument a, about pairs built from KEY by emptying, lower-casing,
 * shortening or changing its first character, with or without two A's appended; each pair must be
 * refused. The pair with the changed first character is also put to a$1 directly.
 */
package com.tencent.map.b;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The key/signature check refuses; no passing key or signature is made here. */
public class KeyCheckTest {
	private static final String KEY = "ABCDEFGHIJKLMNOPQRSTUVWXYZ2";

	@Test
	public void refusesWhatDoesNotMatch() {
		a check = a.a();
		// Malformed key: empty, or characters outside the alphabet
		assertFalse(check.a("", KEY + "AA"));
		assertFalse(check.a("abc", KEY + "AA"));
		// Malformed signature: too short, or characters outside the alphabet
		assertFalse(check.a(KEY, KEY));
		assertFalse(check.a(KEY, KEY.toLowerCase() + "AA"));
		// The body's weighted sum is not the key's
		assertFalse(new a$1(check, (byte) 0).a(KEY, "B" + KEY.substring(1) + "AA"));
		assertFalse(check.a(KEY, "B" + KEY.substring(1) + "AA"));
		// The body is the key itself, so it matches; the check characters do not
		assertFalse(check.a(KEY, KEY + "AA"));
	}
}
