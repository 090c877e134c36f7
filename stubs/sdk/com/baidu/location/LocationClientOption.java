package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options. LocationClient reads the scan span (repeat
 * interval) and whether an address is wanted; the stand-in device has one fix, whatever the GPS,
 * coordinate type and mode.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
