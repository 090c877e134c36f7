package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view: a plain FrameLayout holding a BaiduMap. It draws no
 * tiles, only a plain ground with the map's markers placed around its centre (Web Mercator at the
 * map's zoom) and the info window's view above its point.
 */
public class MapView extends FrameLayout {

	private static final int GROUND = 0xFFF2EFE9;
	private static final int TILE = 256;

	private BaiduMap map;
	private View infoView;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(GROUND);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
		map.clear();
	}

	/** Called by the map when its markers, status or info window change. */
	void refresh() {
		View view = map.infoWindow == null ? null : map.infoWindow.view;
		if (view != infoView) {
			if (infoView != null) {
				removeView(infoView);
			}
			if (view != null) {
				addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			infoView = view;
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoView != null) {
			PointF p = toScreen(map.infoWindow.position);
			if (p != null) {
				int w = infoView.getMeasuredWidth();
				int h = infoView.getMeasuredHeight();
				int l = (int) p.x - w / 2;
				int t = (int) p.y + map.infoWindow.yOffset - h;
				infoView.layout(l, t, l + w, t + h);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (MarkerOptions marker : map.markers) {
			PointF p = toScreen(marker.position);
			Bitmap bitmap = marker.icon == null ? null : marker.icon.getBitmap(getResources());
			if (p == null || bitmap == null) {
				continue;
			}
			// The icon's bottom centre stands on the point.
			canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
		}
	}

	private PointF toScreen(LatLng point) {
		if (map.target == null || point == null) {
			return null;
		}
		double scale = TILE * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
		float x = getWidth() / 2f + (float) ((mercatorX(point) - mercatorX(map.target)) * scale);
		float y = getHeight() / 2f + (float) ((mercatorY(point) - mercatorY(map.target)) * scale);
		return new PointF(x, y);
	}

	private static double mercatorX(LatLng p) {
		return (p.longitude + 180) / 360;
	}

	private static double mercatorY(LatLng p) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
