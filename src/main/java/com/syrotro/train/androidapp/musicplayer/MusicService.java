/*
 * Hosts a single shared MyMusicPlayer in a started service so playback can outlive the screens
 * that use it. Callers get the player through getPlayer, which starts the service if it is not
 * found running and creates the player on first use. onDestroy stops and drops that player, so the
 * next getPlayer builds a fresh one. A receiver registered in onCreate stops the service when a
 * StopService broadcast arrives, and LocalBind lets bound clients reach the service instance.
 */
package com.syrotro.train.androidapp.musicplayer;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

public class MusicService extends Service {
	private static MyMusicPlayer player = null;
	public static NotificationManager manager;
	public static final String MusicServiceAction = "MusicPlayer";
	public static final String STARTORPAUSEMUSIC = "StartOrPauseMusic";
	public static final String NEXTMUISC = "NextMusic";
	public static final String PREVIOUSMUSIC = "PreviousMusic";
	public static final String MUSICNOTIFICATION = "MusicNotification";
	stopThisServiceBroadcast broadcastreceiver;
	public static MyMusicPlayer getPlayer(Context context) {
		// 判断该服务是否在运行，如果没有则启动该服务
		if (!isServiceRun(context, "com.syrotro.train.androidapp.musicplayer.MusicService")) {
			Intent it = new Intent(context, MusicService.class);
			context.startService(it);
		}
		// startService returns before the service is running, so the player is created here
		// regardless and can exist before the service does.
		if (player == null) {
			player = new MyMusicPlayer();
		}
		return player;
	}
	public IBinder bind = new LocalBind();

	public class LocalBind extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastreceiver = new stopThisServiceBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("StopService");
		registerReceiver(broadcastreceiver, intentFilter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return bind;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.pauseTimer();
			player.stopMusicPlayer();
			player = null;
		}
		
		unregisterReceiver(broadcastreceiver);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public class stopThisServiceBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("StopService")) {
				stopSelf();
			}
		}
	}
	public static boolean isServiceRun(Context context, String ServiceName) {
		// 检验该service是否正在运行
		boolean isRun = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 30 running services are returned, so with more running this check can miss the
		// service and call startService again.
		List<ActivityManager.RunningServiceInfo> mListServcieInfo = am
				.getRunningServices(30);
		for (ActivityManager.RunningServiceInfo l : mListServcieInfo) {
			if (l.service.getClassName().equals(ServiceName)) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}
}
