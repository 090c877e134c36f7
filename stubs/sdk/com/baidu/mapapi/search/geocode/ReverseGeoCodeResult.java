package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's point-to-address result: the point asked about and its
 * address.
 */
public class ReverseGeoCodeResult extends SearchResult {

	private LatLng location;
	private String address;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, String address) {
		this.error = error;
		this.location = location;
		this.address = address;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
