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
	List<Overlay> overlays = new ArrayList<Overlay>();
	LatLng target;
	float zoom = 12f;
	InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlays.add(overlay);
		mapView.refresh();
		return overlay;
	}

	/** Removes the markers and the info window. */
	public void clear() {
		overlays.clear();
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
