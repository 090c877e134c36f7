/*
 * Lets the user pick a place from map point-of-interest search results and saves it as the current
 * address. If the launching intent has a "name" extra, it runs a nearby search at once around the
 * application's stored address. Otherwise it registers a location broadcast receiver and starts
 * the shared location client, and the receiver runs the nearby search when a fix arrives. Results
 * come back asynchronously through onGetPoiResult, which fills SelfAdapter, and the search button
 * runs a keyword search in the known city. Tapping a row stores that place through AddressInfo and
 * finishes with RESULT_OK; onDestroy releases the search, the client and the receiver.
 */
package com.syrotro.train.androidapp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.EditTextUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.Point;

import java.util.ArrayList;

public class PoiSearchActivity extends TrainBaseActivity implements
		OnGetPoiSearchResultListener, AdapterView.OnItemClickListener {
	public static final int POISEARCH_RESULT = 101;
	private TopView topView;
	private TextView leftView;
	private TextView midView;
	private PoiSearch mPoiSearch = null;
	private EditText keyWorldsView = null;
	private ListView search_list;
	private SelfAdapter adapter = null;
	/**
	 * Stays null in the broadcast path until the receiver gets a fix, which is what the search
	 * button checks before allowing a city search.
	 */
	private String city = null;
	/**
	 * Keyword for the nearby search: the intent's "name" extra, or the "address" extra from the
	 * location broadcast.
	 */
	private String name = "";
	private Point point = null;

	private ProgressBar header_progressbar;
	private LinearLayout search_btn;
	private MyBroadcastReciver myBroadcastReciver;
	private LocationClient mLocClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearch_activity);
		initView();
	}

	private void initView() {
		initTopView();
		keyWorldsView = (EditText) findViewById(R.id.searchkey);
		EditTextUtil.setHintHide(keyWorldsView);
		header_progressbar = (ProgressBar) findViewById(R.id.header_progressbar);
		search_list = (ListView) findViewById(R.id.search_list);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// The "name" extra picks the path: search immediately from the saved address, or wait for
		// a fresh location first.
		if (getIntent().getStringExtra("name") != null) {
			AddressInfo address = TrainApplication.getInstance().address;
			city = address.getCityName();
			name = getIntent().getStringExtra("name");
			point = new Point();
			point.setLatitude(address.getLatitude());
			point.setLongitude(address.getLongitude());
			LatLng ll = new LatLng(point.getLatitude(), point.getLongitude());
			mPoiSearch.searchNearby(new PoiNearbySearchOption().location(ll)
					.keyword(name).pageNum(0));
			// Only a NO_ERROR result hides this bar again, so it stays visible after a not-found
			// or any other error.
			header_progressbar.setVisibility(View.VISIBLE);
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction("LocationActivity_get_location_suess");
			myBroadcastReciver = new MyBroadcastReciver();
			registerReceiver(myBroadcastReciver, filter);
			// The client comes from the application and is only assigned on this path, which is
			// why onDestroy checks it for null.
			mLocClient = ((TrainApplication) getApplication()).mLocationClient;
			setLocationOption();
			mLocClient.start();
			header_progressbar.setVisibility(View.VISIBLE);
		}
		// The adapter starts with a null list, so getCount reports 0 until the first result
		// arrives.
		adapter = new SelfAdapter(this, null);
		search_list.setAdapter(adapter);
		search_list.setOnItemClickListener(this);
		search_btn = (LinearLayout) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (city == null) {
					Toast.makeText(PoiSearchActivity.this, "正在定位城市，请稍候再试..",
							Toast.LENGTH_SHORT).show();
				} else {
					// The empty check uses the trimmed text, but the search is sent with the text
					// as typed.
					if (keyWorldsView.getText().toString().trim().equals("")) {
						Toast.makeText(PoiSearchActivity.this, "请输入位置",
								Toast.LENGTH_SHORT).show();
					} else {
						mPoiSearch.searchInCity((new PoiCitySearchOption())
								.city(city)
								.keyword(keyWorldsView.getText().toString())
								.pageNum(0));
					}
				}
			}
		});
	}

	private void initTopView() {
		topView = (TopView) findViewById(R.id.top_view);
		leftView = topView.getLeftView();
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		midView = topView.getMidView();
		midView.setText("位置");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// getItem returns the PoiInfo at the tapped row, so the row order must match the adapter's
		// current list.
		PoiInfo pi = (PoiInfo) adapter.getItem(position);
		AddressInfo addr = AddressInfo.getInstance();
		addr.setAddr(pi.name);
		addr.setCityName(pi.city);
		addr.setLatitude(pi.location.latitude);
		addr.setLongitude(pi.location.longitude);
		AddressInfo.saveAddressInfo(addr);
		Log.e("name", pi.name);
		Log.e("address", String.valueOf(pi.address));
		// No data goes back in the result; the caller is expected to read the address saved just
		// above.
		setResult(RESULT_OK, null);
		finish();
	}

	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (myBroadcastReciver != null) {
			unregisterReceiver(myBroadcastReciver);
		}
		super.onDestroy();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result returns silently, leaving the progress bar and the previous
		// list as they were.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			header_progressbar.setVisibility(View.GONE);
			// The old list is emptied before a new one is swapped in by setData, which also
			// triggers the redraw.
			adapter.clear();
			ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
			for (PoiInfo info : result.getAllPoi()) {
				// Entries without a name are dropped so every row shown has a title.
				if (info.name != null) {
					list.add(info);
				}
			}
			adapter.setData(list);
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Requests a fix every 2000 ms; the receiver stops the client after the first broadcast,
		// so one nearby search runs per start.
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Must match the action string registered in initView, or this receiver does nothing.
			if (intent.getAction().equals("LocationActivity_get_location_suess")) {
				city = intent.getStringExtra("city");
				name = intent.getStringExtra("address");
				String location = intent.getStringExtra("location");
				Log.e("city", "city: " + city);
				Log.e("location", "location: " + location);
				// The "location" extra is read as "latitude,longitude", e.g. "39.9,116.4" gives
				// latitude 39.9 and longitude 116.4.
				double latitude = Double.parseDouble(location.split(",")[0]);
				double longitude = Double.parseDouble(location.split(",")[1]);
				point = new Point();
				point.setLatitude(latitude);
				point.setLongitude(longitude);
				LatLng ll = new LatLng(point.getLatitude(),
						point.getLongitude());

				mPoiSearch.searchNearby(new PoiNearbySearchOption()
						.location(ll).keyword(name).pageNum(0));
				// Stopping here ends the periodic updates set in setLocationOption, so later fixes
				// do not trigger repeated searches.
				mLocClient.stop();
			}
		}
	};

	public class SelfAdapter extends BaseAdapter {

		private ArrayList<PoiInfo> list;
		private LayoutInflater layoutInflater;

		public SelfAdapter(Context context, ArrayList<PoiInfo> list) {
			super();
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
		}

		public void clear() {
			if (list != null) {
				list.clear();
			}

		}

		public void setData(ArrayList<PoiInfo> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, covering the time before setData is first called.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; rows are identified only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled row views through the ViewHolder tag, inflating and looking up the
			// two text views only for new rows.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.poisearch_list_adapter, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.poisearch_list_name);
				holder.address = (TextView) convertView
						.findViewById(R.id.poisearch_list_address);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PoiInfo poiInfo = list.get(position);
			holder.name.setText(poiInfo.name);
			holder.address.setText(poiInfo.address);
			return convertView;
		}

		public class ViewHolder {
			TextView name;
			TextView address;
		}
	}
}
