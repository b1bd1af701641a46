/*
 * Serializable so that wheelActivity can return it in a result Intent under RESULT_CITY. The three
 * names are set once in the constructor and only read afterwards.
 */
package com.talvavel.domian;

import java.io.Serializable;

/**
 * 城市选择的结果: province, city and district.
 */
public class ProvinceBean implements Serializable {
	private String provinceName;
	private String cityName;
	private String districtName;

	public ProvinceBean(String provinceName, String cityName, String districtName) {
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.districtName = districtName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDistrictName() {
		return districtName;
	}
}
