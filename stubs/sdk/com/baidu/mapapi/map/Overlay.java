package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's overlay: a marker that BaiduMap keeps and MapView draws.
 */
public class Overlay {

	LatLng position;
	BitmapDescriptor icon;
	String title;

	Overlay(LatLng position, BitmapDescriptor icon, String title) {
		this.position = position;
		this.icon = icon;
		this.title = title;
	}
}
