/*
 * Decodes one hex frame from BLEService into six two-character fields. They are kept in static
 * fields, so every instance's getters return the values of the newest frame.
 */
package com.talvavel.ble;

public class BLEData {
	private static String reedSwitchData;//第20位
	private static String heartRateData;//17位
	private static String leftData;//5位
	private static String rightData;//8位
	private static String upData;//11位
	private static String downData;//14位
	private String data;

	public BLEData(String data) {
		super();
		this.data = data;
		dataProcess();
	}
	
	public String getReedSwitchData() {
		return reedSwitchData;
	}

	public String getHeartRateData() {
		return heartRateData;
	}

	public String getLeftData() {
		return leftData;
	}

	public String getRightData() {
		return rightData;
	}

	public String getUpData() {
		return upData;
	}

	public String getDownData() {
		return downData;
	}

	/**
	 * Each input byte takes three characters, a space then two hex digits, so substring(4,6) is
	 * byte 1 and substring(19,21) is byte 6; input shorter than 21 characters throws.
	 */
	void dataProcess(){
		reedSwitchData = this.data.substring(19,21);
		heartRateData = this.data.substring(16,18);
		leftData = this.data.substring(4,6);
		rightData = this.data.substring(7,9);
		upData = this.data.substring(10,12);
		downData = this.data.substring(13,15);
	}
}
