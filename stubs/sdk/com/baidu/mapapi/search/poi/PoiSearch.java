package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's place search, searching the places of places.json: nearby
 * (keyword within 3 km of a point, nearest first) or in a city (keyword, file order), 10 places a
 * page. The result reaches the listener on the main thread; an empty page is RESULT_NOT_FOUND.
 */
public class PoiSearch {

	/**
	 * Both fixed here; Baidu's search takes the radius and page size from the request's radius()
	 * and pageCapacity().
	 */
	private static final int NEARBY_RADIUS = 3000;
	private static final int PAGE_CAPACITY = 10;

	private OnGetPoiSearchResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		if (option.location == null) {
			return false;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo place : Places.read()) {
			if (Places.matches(place, option.keyword)
					&& Places.distance(place.location, option.location) <= NEARBY_RADIUS) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(Places.distance(a.location, option.location),
						Places.distance(b.location, option.location));
			}
		});
		deliver(page(found, option.pageNum));
		return true;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option.city == null) {
			return false;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo place : Places.read()) {
			if (Places.sameCity(place.city, option.city) && Places.matches(place, option.keyword)) {
				found.add(place);
			}
		}
		deliver(page(found, option.pageNum));
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private PoiResult page(List<PoiInfo> found, int pageNum) {
		int from = pageNum * PAGE_CAPACITY;
		if (pageNum < 0 || from >= found.size()) {
			return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, new ArrayList<PoiInfo>());
		}
		int to = Math.min(from + PAGE_CAPACITY, found.size());
		return new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(found.subList(from, to)));
	}

	private void deliver(final PoiResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
