package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's place detail result. The app asks for no details, so the
 * stand-in never makes one.
 */
public class PoiDetailResult extends SearchResult {

	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
