package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description, from which BaiduMap.addOverlay makes the
 * overlay it keeps.
 */
public abstract class OverlayOptions {

	abstract Overlay getOverlay();
}
