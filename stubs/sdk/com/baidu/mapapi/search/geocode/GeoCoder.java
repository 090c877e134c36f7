package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's geocoder over the places of places.json: a point's address is
 * the address of the nearest place within 5 km, else RESULT_NOT_FOUND. The result reaches the
 * listener on the main thread.
 */
public class GeoCoder {

	private static final int NEAREST_MAX = 5000;

	private OnGetGeoCoderResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option.location == null) {
			return false;
		}
		PoiInfo nearest = null;
		double best = NEAREST_MAX;
		for (PoiInfo place : Places.read()) {
			double d = Places.distance(place.location, option.location);
			if (d <= best) {
				best = d;
				nearest = place;
			}
		}
		final ReverseGeoCodeResult result = nearest == null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, null)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location, nearest.address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
