/*
 * Static slot for the running BLEService, read by BLEService's own callbacks.
 */
package com.talvavel.ble;

public class BLESingleton {
	public static BLEService mBLEService;
}
