package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options. LocationClient reads the scan span (repeat
 * interval) and whether an address is wanted; the rest is kept as given.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	String coorType;
	LocationMode locationMode;
	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
