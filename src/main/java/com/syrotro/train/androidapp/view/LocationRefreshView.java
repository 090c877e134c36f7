/*
 * Shows the current or chosen address above a course list, with a refresh button. A click on the
 * refresh area registers a broadcast receiver once, configures and starts the application's shared
 * Baidu location client, and spins the refresh icon. When a broadcast with the matching action
 * arrives, the receiver shows the new address, stops the client, notifies the OnRefreshLocation
 * listener and stops the spin. The owner must call unRegisterReceiver when done, because the
 * receiver stays registered on the context.
 */
package com.syrotro.train.androidapp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;

/**
 * 课程列表中的位置刷新布局
 * 
 */

public class LocationRefreshView extends RelativeLayout implements
		View.OnClickListener {

	private OnRefreshLocation onRefresh;
	private Context context;
	private TextView locationTv;
	private LinearLayout refreshLayout;
	private TextView refreshTv;
	private Animation rotateAnim;
	private LocationClient mLocClient;
	private AddressChangeReceiver addressChangeReceiver;

	public LocationRefreshView(Context context) {
		super(context);
		initView(context);
	}

	public LocationRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		RelativeLayout root = (RelativeLayout) View.inflate(getContext(),
				R.layout.course_kinds_loaction_layout, this);

		locationTv = (TextView) root.findViewById(R.id.course_kinds_loc);
		// The initial text comes from the address held by the application object.
		setAddress(TrainApplication.getInstance().address.getAddr());

		refreshTv = (TextView) root.findViewById(R.id.refresh_pic);
		refreshLayout = (LinearLayout) root
				.findViewById(R.id.course_kinds_reloc);
		refreshLayout.setOnClickListener(this);

		// One full turn around the icon's centre every 720 ms, repeated until clearAnimation is
		// called.
		rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(360 * 2);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setFillAfter(true);
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("gcj02");// 设置坐标类型
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 2000 ms between location requests while the client runs; the client runs until the
		// receiver stops it.
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(refreshLayout)) {
			// The receiver is registered once and kept until unRegisterReceiver, so repeated
			// clicks do not register it twice.
			if (addressChangeReceiver == null) {
				addressChangeReceiver = new AddressChangeReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("LocationActivity_get_location_suess");
				context.registerReceiver(addressChangeReceiver, intentFilter);
			}
			mLocClient = TrainApplication.getInstance().mLocationClient;
			setLocationOption();
			mLocClient.start();
			// Clearing first makes each click restart the spin from the beginning.
			refreshTv.clearAnimation();
			refreshTv.startAnimation(rotateAnim);
		}
	}

	public void unRegisterReceiver() {
		if (addressChangeReceiver != null) {
			context.unregisterReceiver(addressChangeReceiver);
			addressChangeReceiver = null;
		}
	}

	public void setAddress(String address) {
		locationTv.setText("当前：" + address);
	}

	public void selectAddress(String address) {
		locationTv.setText("所选位置：" + address);
	}

	/**
	 * Strips whichever prefix setAddress or selectAddress added: five characters for a selected
	 * address, otherwise three. For example, setAddress("X") shows four characters and this
	 * returns "X". Text of three or fewer characters is returned unchanged.
	 */
	public String getAddress() {
		String text = locationTv.getText().toString();
		if (text.startsWith("所选位置：")) {
			text = text.substring(5);
		} else if (text.length() > 3) {
			text = text.substring(3);
		}
		return text;
	}

	/**
	 * 地址变化接收器
	 * 
	 */
	class AddressChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives null, which setAddress shows as the text "null" after the
			// prefix.
			String address = intent.getStringExtra("address");
			setAddress(address);
			mLocClient.stop();
			if (onRefresh != null) {
				onRefresh.onRefresh();
			}
			refreshTv.clearAnimation();
		}
	}

	/**
	 * refresh 刷新接口
	 * 
	 */
	public interface OnRefreshLocation {
		public void onRefresh();
	}

	public OnRefreshLocation getOnRefresh() {
		return onRefresh;
	}

	public void setOnRefresh(OnRefreshLocation onRefresh) {
		this.onRefresh = onRefresh;
	}
}
