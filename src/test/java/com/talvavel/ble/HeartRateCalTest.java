/*
 * HeartRateCal's handler gets one beat per loop after a real sleep, and the rates it posts to the
 * given main-looper handler are gathered from arg1. ShadowLooper.idleMainLooper runs what was
 * posted at once, so each rate is recorded before the next sleep starts.
 */
package com.talvavel.ble;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.playbike.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class HeartRateCalTest extends AppTestBase {

	@Test
	public void ratesBeatsWithinTheIntervalFilter() throws Exception {
		List<Integer> rates = new ArrayList<Integer>();
		Handler beats = new HeartRateCal(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				rates.add(msg.arg1);
			}
		}).getHandler();
		for (long gap : new long[] { 0, 400, 400, 400, 400, 400, 100 }) {
			Thread.sleep(gap);
			beats.sendEmptyMessage(0);
			ShadowLooper.idleMainLooper();
		}
		// the first two beats only start the clock; while warming up the rate is at least 70
		assertEquals(Arrays.asList(70, 70, 70), rates.subList(0, 3));
		assertEquals(75, rates.get(3), 3); // 4 beats of 16 units: 2400 * 4 / (4 * 20 + 8 * 6)
		// 100 ms (4 units) is under 14 units: left out, the last rate is sent again
		assertEquals(rates.get(3), rates.get(4));
		// Seven beats give five rates: each beat after the first two posts exactly one.
		assertEquals(5, rates.size());
	}
}
