/*
 * Shows one map location, given by "lat"/"lon" intent extras, together with its address. onCreate
 * sets up the map and a GeoCoder whose listener is this activity, then starts an asynchronous
 * reverse geocode. When the result arrives, it replaces the map overlays with a marker, shows the
 * address in an info window, centres on the point and animates to zoom level 15. The
 * forward-geocode callback places a marker and toasts the coordinates. The map view and geocoder
 * are released in onDestroy.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;

public class MyMapActivity extends TrainBaseActivity implements OnGetGeoCoderResultListener, View.OnClickListener {

	private TopView topView;
	private TextView leftView, midView;
	private GeoCoder mSearch = null; // 搜索模块
	private MapView mapView = null;
	/**
	 * Map controller taken from mapView in initView; every overlay and camera change goes through
	 * it.
	 */
	BaiduMap mBaiduMap = null;
	private Drawable marker;
	
	String TAG = "MyMapActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_map_activity);
		
		// initView must run first, because getData calls the GeoCoder that initView creates.
		initView();
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		Log.e("TAG", "onDestroy");
		// Releases the map view and the geocoder before the base class tears down the activity.
		mapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	private void initView() {
		topView = (TopView) findViewById(R.id.top_view);
		leftView = topView.getLeftView();
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(this);
		midView = topView.getMidView();
		midView.setText("地址信息");
		
		mapView = (MapView) findViewById(R.id.map_View);
		mBaiduMap = mapView.getMap();

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		marker = getResources().getDrawable(R.drawable.location_pic1);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
	}
	
	private void getData(){
		Intent intent = getIntent();
		// These coordinates are used when the caller supplied no extras.
		double loca_lat = intent.getDoubleExtra("lat", 39.904965);
		double loca_lon = intent.getDoubleExtra("lon", 116.327764);
		// 反Geo搜索
		LatLng ptCenter = new LatLng(loca_lat, loca_lon);
		// Returns at once; the address arrives later in onGetReverseGeoCodeResult through the
		// listener registered in initView.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
	
	/**
	 * Puts the coordinates under the same "lat"/"lon" keys that getData reads.
	 */
	public static void OpenActivity(Context context, double lat, double lon){
		Intent intent = new Intent();
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lon);
		intent.setClass(context, MyMapActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(leftView)) {
			onBackPress();
		}
	}

	/**
	 * Not the framework back callback; only the title bar's left view calls it, and it simply
	 * finishes.
	 */
	public void onBackPress() {
		finish();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code leaves the map untouched and only shows a toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MyMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Clearing first keeps a single marker on the map.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pic1)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(MyMapActivity.this, strInfo, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MyMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Clearing removes any earlier marker and info window before the new ones are added.
		mBaiduMap.clear();
		MarkerOptions mo = new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pic1));
		mo.title(result.getAddress());
		mBaiduMap.addOverlay(mo);
		
		//showing the info on the InfoWindow
        TextView text = new TextView(this);
        text.setTextColor(Color.MAGENTA);
        text.setText(result.getAddress());
		// The -45 is a vertical offset relative to the location, so the address text is drawn
		// apart from the marker point.
		final InfoWindow iw = new InfoWindow(text, result.getLocation(), -45);
		
		mBaiduMap.showInfoWindow(iw);
		// Centres on the point at once, then animates to the same point at zoom 15.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 15.0f);
		mBaiduMap.animateMapStatus(msu);
	}
}
