/*
 * Starts the application's shared location client with high-accuracy, address-enabled options,
 * then waits for a broadcast with the action "LocationActivity_get_location_suess". The screen
 * closes when that broadcast arrives, when the outer layout is tapped, or when a 10-second
 * countdown ends, which also shows a timeout toast. The static timeOut flag is shared by the
 * receiver and the timer: the receiver clears it so a later timer finish does nothing. onDestroy
 * undoes what onCreate set up: it cancels the timer, stops the client and unregisters the
 * receiver.
 */
package com.syrotro.train.androidapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syrotro.smartfast.android.activity.AbstractActivity;
import com.syrotro.smartfast.android.util.CommonUI;

public class LocationActivity extends AbstractActivity {
	
	private LinearLayout outsizeLayout;
	private LocationClient mLocClient;
	private Vibrator mVibrator = null;
	private Context context;
	private static boolean timeOut=true;
	private CountDownTimer countDownTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_location);
		
		context=this;
		// The flag is static and keeps its value across instances, so each new screen resets it
		// before the timer starts.
		timeOut=true;
		mLocClient = ((TrainApplication) getApplication()).mLocationClient;
		mVibrator =(Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		// Options are applied before start() so the first request already uses them.
		setLocationOption();
		mLocClient.start();
		
		IntentFilter filter=new IntentFilter();
		filter.addAction("LocationActivity_get_location_suess");
		myBroadcastReciver=new MyBroadcastReciver();
		this.registerReceiver(myBroadcastReciver, filter);
		
		outsizeLayout=(LinearLayout)this.findViewById(R.id.outsize_layout);
		outsizeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LocationActivity.this.finish();
			}
		});
		
		// Close the screen if no address arrives within 10 seconds
		countDownTimer=new CountDownTimer(10000,1000) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				// False here means an address broadcast already arrived and finished the screen,
				// so no timeout toast is shown.
				if(timeOut){
					CommonUI.showToast(context, "定位超时，请稍候重试");
					LocationActivity.this.finish();
				}
			}
		}.start();
	}

	private MyBroadcastReciver myBroadcastReciver;
	
	private class MyBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("LocationActivity_get_location_suess")){	
				timeOut=false;
				String address=intent.getStringExtra("address");
				Log.e("address", "address: "+address);
				LocationActivity.this.finish();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancelling first keeps onFinish from firing after the screen is gone, for example when
		// it is closed by a tap or by the broadcast before 10 seconds pass.
		countDownTimer.cancel();
		mLocClient.stop();
		this.unregisterReceiver(myBroadcastReciver);
		super.onDestroy();
	}

	private void setLocationOption(){
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02"); // 设置坐标类型
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Asks the client for a new fix every 2000 ms while it runs.
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}
}
