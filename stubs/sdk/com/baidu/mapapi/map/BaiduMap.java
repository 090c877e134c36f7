package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map: keeps the markers, the centre and zoom and the info window,
 * and has its MapView show them.
 */
public class BaiduMap {

	private MapView mapView;
	List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	LatLng target;
	float zoom = 12f;
	InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void addOverlay(MarkerOptions marker) {
		markers.add(marker);
		mapView.refresh();
	}

	/** Removes the markers and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
		mapView.refresh();
	}

	public void setMapStatus(MapStatusUpdate update) {
		target = update.target;
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		mapView.refresh();
	}

	/** The stand-in moves at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		mapView.refresh();
	}
}
