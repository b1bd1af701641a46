/*
 * Writes "id-42" through the object g.a returns, then reads with f after each of three changes.
 * First the device_id preferences are cleared, then b and then d are given a record whose c is
 * "not an id". The first two reads must still give the first values, and after the third the
 * read's c is null.
 */
package com.tencent.a.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.example.playbike.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The device id record is kept in three stores and read back from the first valid one. */
@RunWith(AppTestRunner.class)
public class DeviceIdTest {
	@Test
	public void writesTheRecordAndReadsItBackFromTheNextStore() {
		Context context = RuntimeEnvironment.getApplication();
		g record = g.a(context);
		record.b("id-42");
		c info = record.f();
		assertEquals("id-42", info.c);
		assertNotNull(info.b);
		// Shared preferences cleared: the app-private file gives it
		context.getSharedPreferences("device_id", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals("id-42", record.f().c);
		// An invalid id in the app-private file: the external file gives it
		c bad = new c();
		bad.c = "not an id";
		new b(context).a(bad);
		assertEquals(info.b, record.f().b);
		assertEquals("id-42", record.f().c);
		// None valid: an empty record
		new d(context).a(bad);
		assertNull(record.f().c);
	}
}
