package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Baidu search stand-in (no SDK class): the places that PoiSearch and GeoCoder search,
 * read from places.json beside this class on the class path ([{name, address, city, lat, lng}],
 * GCJ-02 degrees).
 */
public class Places {

	private static final double EARTH_RADIUS = 6371000;

	/** Fresh PoiInfo objects on every call, so a caller may keep or change them. */
	public static List<PoiInfo> read() {
		JSONArray array;
		try (InputStream in = Places.class.getResourceAsStream("places.json")) {
			array = JSON.parseObject(in, JSONArray.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject o = array.getJSONObject(i);
			PoiInfo place = new PoiInfo();
			place.name = o.getString("name");
			place.address = o.getString("address");
			place.city = o.getString("city");
			place.location = new LatLng(o.getDoubleValue("lat"), o.getDoubleValue("lng"));
			places.add(place);
		}
		return places;
	}

	/**
	 * A blank keyword matches every place; otherwise the name or address holds the keyword (a
	 * search by a street finds the places on it).
	 */
	public static boolean matches(PoiInfo place, String keyword) {
		if (keyword == null || keyword.trim().length() == 0) {
			return true;
		}
		String k = keyword.trim();
		return holds(place.name, k) || holds(place.address, k);
	}

	private static boolean holds(String text, String keyword) {
		return text != null && text.contains(keyword);
	}

	/** "珠海市" and "珠海" are the same city. */
	public static boolean sameCity(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		return trimCity(a.trim()).equals(trimCity(b.trim()));
	}

	private static String trimCity(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
