/*
 * Keeps a BabyUpdataReceiver registered for the NOTIFYACITON action while the service exists. It
 * registers in onCreate, unregisters in onDestroy, and offers no binding.
 */
package com.syrotro.train.androidapp.ui.babyinfo;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 宝贝信息同步服务 ("babyinfoupdata.service")：主界面启动、退出时停止，期间接收宝贝数据变更通知
 */
public class BabyUpdataService extends Service {

	private BabyUpdataReceiver receiver = new BabyUpdataReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(BabyUpdataReceiver.NOTIFYACITON));
	}

	@Override
	public void onDestroy() {
		// This pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
