/*
 * Declares three callbacks: one receives a BluetoothDevice, two take no arguments.
 */
package com.talvavel.utils;

import android.bluetooth.BluetoothDevice;

public interface GetData {
	public void Getdivice(BluetoothDevice device);
	public void GetHeartRate();
	public void GetReedSwitch();
}
