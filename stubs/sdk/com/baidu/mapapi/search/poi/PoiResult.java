package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's place search result: one page of places.
 */
public class PoiResult extends SearchResult {

	private List<PoiInfo> allPoi;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
		this.error = error;
		this.allPoi = allPoi;
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
