/*
 * Keeps one app-wide current address: a Point plus address text and city name. getInstance loads
 * it lazily from the JSON stored under KEY on first use. saveAddressInfo replaces the cached
 * instance and writes it back, so later getInstance calls return the saved object without reading
 * storage again.
 */
package com.syrotro.train.androidapp.model;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.util.ConstantUtil;

/**
 * 当前位置: 定位或用户在地图上选择的地点。只有一个实例, 保存后下次启动时读回。
 */
public class AddressInfo extends Point {

	private static final String KEY = "addressInfo";
	private static AddressInfo instance;

	private String addr;
	private String cityName;

	public static AddressInfo getInstance() {
		if (instance == null) {
			String json = ConstantUtil.getString(KEY);
			// Null or empty stored text gives a fresh AddressInfo with every field at its default.
			// Otherwise fastjson rebuilds the object, including the inherited latitude and
			// longitude.
			instance = json == null || json.length() == 0 ? new AddressInfo() : JSON.parseObject(json, AddressInfo.class);
		}
		return instance;
	}

	public static void saveAddressInfo(AddressInfo info) {
		// The cache is replaced before the write, so getInstance returns this same object
		// afterwards.
		instance = info;
		ConstantUtil.writeString(KEY, JSON.toJSONString(info));
	}

	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
