package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix: what LocationClient read from its location.properties.
 */
public class BDLocation {

	private int locType;
	private double latitude;
	private double longitude;
	private String addrStr;
	private String city;

	/**
	 * Package-private here, so only LocationClient builds fixes; Baidu's BDLocation has a public
	 * constructor.
	 */
	BDLocation(int locType, double latitude, double longitude, String addrStr, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
