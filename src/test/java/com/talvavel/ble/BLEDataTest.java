/*
 * BLEData splits a space-separated hex frame that starts with a space and aa, and each getter
 * returns one of the six bytes after it, in order from left to reed switch.
 */
package com.talvavel.ble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BLEDataTest {

	@Test
	public void readsEachSensorFromItsByte() {
		BLEData data = new BLEData(" aa 01 02 03 04 05 06");
		assertEquals("01", data.getLeftData());
		assertEquals("02", data.getRightData());
		assertEquals("03", data.getUpData());
		assertEquals("04", data.getDownData());
		assertEquals("05", data.getHeartRateData());
		assertEquals("06", data.getReedSwitchData());
	}
}
