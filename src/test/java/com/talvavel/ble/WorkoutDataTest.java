/*
 * Tests the speed, distance, calorie and pulse-zone sums of the WorkoutData singleton. ride
 * backdates the time of the last reading by ms before update, so the elapsed time is exact. Each
 * test calls clear first because the instance is shared.
 */
package com.talvavel.ble;

import static org.junit.Assert.assertEquals;

import com.example.playbike.AppTestBase;

import org.junit.Test;

public class WorkoutDataTest extends AppTestBase {

	/** cycles of the wheel counted over the last ms milliseconds */
	static void ride(WorkoutData w, long ms, int cycles) {
		w.setSysTime(System.currentTimeMillis() - ms);
		w.update(cycles);
	}

	@Test
	public void speedAndCalories() {
		WorkoutData w = WorkoutData.getInstance();
		w.clear();
		w.setMet(7);
		w.growspeedFlag(true); // an edge: the first reading only starts the clock
		assertEquals(0, w.getDist());
		ride(w, 1000, 2); // 6 m in 1 s: 21.6 km/h, times 1.25
		assertEquals(27, w.speed(), 0.2);
		assertEquals(6, w.getDist());
		assertEquals(1748.7 * 7 / 24 / 3600, w.getCalorie(), 0.001);
		ride(w, 100, 2); // 270 km/h: not a reading, the distance still counts
		assertEquals(27, w.speed(), 0.2);
		// Each cycle counts 3 m, so the two cycles add 6 m even though their speed is not taken.
		assertEquals(12, w.getDist());
		// 6 m in 2 s is 10.8 km/h, and times 1.25 that gives 13.5 for each of these two readings.
		ride(w, 2000, 2);
		ride(w, 2000, 2);
		double calorie = w.getCalorie();
		ride(w, 1000, 0); // the mean of the last three readings (13.5, 13.5, 0); no distance, no calories
		assertEquals(9, w.speed(), 0.2);
		assertEquals(calorie, w.getCalorie(), 0);
		for (int i = 0; i < 3; i++)
			w.growspeedFlag(false); // three timer ticks without an edge
		assertEquals(0, w.speed(), 0);
	}

	@Test
	public void pulseZones() {
		WorkoutData w = WorkoutData.getInstance();
		w.clear();
		w.setPulse(100); // 53% of the HRmax
		assertEquals(1, w.getSimpleArea());
		assertEquals(0, w.getRedArea());
	}
}
