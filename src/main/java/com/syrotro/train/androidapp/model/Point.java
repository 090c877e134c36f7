/*
 * Holds a latitude and longitude pair as doubles, both 0.0 until set. AddressInfo extends it and
 * OrgVO keeps one as its position.
 */
package com.syrotro.train.androidapp.model;

/**
 * GIS坐标
 */
public class Point {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
