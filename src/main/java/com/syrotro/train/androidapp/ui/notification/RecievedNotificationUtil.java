/*
 * Turns a server push payload into an Android status-bar notification and records the ids it
 * posts. getMessege parses the payload's toString() into a PushMsg. handleMessage skips a null
 * result and discards display errors. displayNotifycation reads the sound and vibrate settings,
 * builds a Bundle and calls the long sendNotification overload, which builds a Notification that
 * broadcasts an Intent when tapped. The other sendNotification overloads delegate to it, except
 * the NotificationCompat.Builder one. One lazily created instance shares the NotificationManager
 * and the id map. The manager is fetched on the first send or cancel, so cancelAllNotifaction does
 * nothing before one of those runs.
 */
package com.syrotro.train.androidapp.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.NumberUtil;
import com.syrotro.train.androidapp.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecievedNotificationUtil {
	/**
	 * The id that cancelNotification cancels when it is given a negative id.
	 */
	public static final int NOTIFICATIONID = 102235481;
	/**
	 * Created on the first getInst call and reused after that.
	 */
	static RecievedNotificationUtil mNotificationHelper;
	/**
	 * Used as a set of posted ids: each key is stored with itself as its value.
	 */
	HashMap<Integer, Integer> notificationList = new HashMap<Integer, Integer>();
	private NotificationManager mMyNotiManager = null;

	private RecievedNotificationUtil() {

	}

	public static RecievedNotificationUtil getInst() {
		if (mNotificationHelper == null)
			mNotificationHelper = new RecievedNotificationUtil();
		return mNotificationHelper;
	}

	private void displayNotifycation(Context context, PushMsg pm) {
		// Both settings count as on when nothing is stored under their keys.
		boolean isVibrate = ConstantUtil.getBoolean(SharedPreferencesUtil.SP_VIBRATE,true);
		boolean isVoice = ConstantUtil.getBoolean(SharedPreferencesUtil.SP_VOICE,true);
		Bundle bundle = new Bundle();
		// For example, a notifyIndex of "3" becomes type 3.
		int action = NumberUtil.StringToInteger(pm.getNotifyIndex(), 0);
		bundle.putInt("type", action);
		bundle.putString("content",pm.getContent());
		bundle.putString("title",pm.getTitle());
		// Passed as a String, so sendNotification uses it as the broadcast action instead of a
		// component class.
		String notificationStr = "com.syrotro.train.androidapp.ui.notification.NotificationReciever";
		int iconId = R.drawable.app_logo;
		// Every push is posted under id 0 with request code 0, so a new push replaces the previous
		// notification and cancels its PendingIntent.
		getInst().sendNotification(context, notificationStr, pm.getContent(), iconId, bundle, pm.getTitle(), 0, isVoice, isVibrate,null,null);
	}

	// 服务器推送消息回调的方法
	public void getMessege(Context context,Object obj) {
		// Logs the raw payload at error level.
		Log.e("NotificationReciever", obj.toString());
		// This parse is outside handleMessage's try block, so a payload that is not JSON throws to
		// the caller.
		PushMsg data = JSON.parseObject(obj.toString(), PushMsg.class);
		handleMessage(context, data);
	}

	/**
	 * 处理消息
	 * 
	 * @param pm
	 *            消息体
	 */
	private void handleMessage(Context context, PushMsg pm) {
		if (pm != null) {
			// Any exception while building or posting the notification is discarded.
			try {
				this.displayNotifycation(context, pm);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * 清除指定的notification
	 * 
	 * @param ct
	 *            Context
	 * @param id
	 *            小于0时，清除默认id的notification
	 */
	public void cancelNotification(Context ct, int id) {
		if (mMyNotiManager == null)
			mMyNotiManager = (NotificationManager) ct
					.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mMyNotiManager != null) {
			// For example, -1 cancels NOTIFICATIONID, while 5 cancels id 5.
			if (id < 0)
				mMyNotiManager.cancel(NOTIFICATIONID);
			else
				mMyNotiManager.cancel(id);
		}
	}

	/**
	 * 清除所有请求记录的notify
	 */
	public void cancelAllNotifaction() {
		if (mMyNotiManager != null) {
			// Cancels every id recorded by putId. The map is not cleared, so the ids stay recorded
			// afterwards.
			Iterator<Map.Entry<Integer, Integer>> iter = notificationList.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, Integer> ent = iter.next();
				mMyNotiManager.cancel(Integer.parseInt(String.valueOf(ent
						.getKey())));
			}
		}
	}

	private void putId(int i) {
		// A duplicate id is stored only once.
		if (!notificationList.containsKey(i))
			notificationList.put(i, i);
	}

	/**
	 * 发送Notification消息
	 * 
	 * @param context
	 * @param notificationObject
	 *            广播的action或接收者Class
	 * @param bundle
	 *            参数
	 * @param icoId
	 *            通知栏图标id
	 * @param title
	 *            通知栏显示的文本
	 * @param notifactinId
	 *            唯一标示
	 */
	public void sendNotification(Context context, Object notificationObject,
			Bundle bundle, int notifactinId, int icoId, String title,
			boolean openSounce, boolean openVibrate) {

		// Passes title as the message text and null as the title, so the ticker text is null and
		// the given title appears as the body.
		sendNotification(context, notificationObject, title, icoId, bundle,
				null, notifactinId, openSounce, openVibrate, null,null);
	}

	/**
	 * 发送Notification消息
	 * 
	 * @param context
	 * @param notificationObject
	 *            广播的action或接收者Class
	 * @param bundle
	 *            参数
	 * @param icoId
	 *            通知栏图标id
	 * @param title
	 *            通知栏显示的文本
	 * @param notifactinId
	 *            唯一标示
	 */
	public void sendNotification(Context context, Object notificationObject,
			Bundle bundle, RemoteViews remoteViews, int notifactinId,
			int icoId, String title) {

		// Sound and vibration are always on. The custom layout replaces the default title and
		// text.
		sendNotification(context, notificationObject, title, icoId, bundle,
				null, notifactinId, true, true, remoteViews,null);
	}

	public void sendNotification(Context context, Object notificationObject,
			Bundle bundle, RemoteViews remoteViews, boolean sound,
			boolean vibrate, int id, PendingIntent intent) {
		// No message, title or icon is passed. Icon 0 fails the icoId > 0 check, so no icon is
		// set.
		sendNotification(context,
				notificationObject,
				null,
				0,
				bundle,
				null,
				id,
				sound,
				vibrate,
				remoteViews,intent);
	}

	/**
	 * 发送Notification消息
	 * 
	 * @param context
	 * @param notificationTargetObject
	 *            广播的action或接收者Class
	 * @param msg
	 * @param icoId
	 * @param bundle
	 * @param title
	 * @param notifactinId
	 */
	public void sendNotification(Context context,
			Object notificationTargetObject, String msg, int icoId,
			Bundle bundle, String title, int notifactinId, boolean openSounce,
			boolean openVibrate, RemoteViews remoteViews,PendingIntent delIntent) {
		if (mMyNotiManager == null)
			mMyNotiManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mMyNotiManager != null) {
			putId(notifactinId);
			PendingIntent appIn;
			Intent notifyIntenet = null;
			// A String becomes an implicit Intent with that action, and a Class becomes an
			// explicit Intent for that component.
			if (notificationTargetObject instanceof String) {
				notifyIntenet = new Intent(
						String.valueOf(notificationTargetObject));
			} else if (notificationTargetObject instanceof Class) {
				notifyIntenet = new Intent(context,
						(Class) notificationTargetObject);
			}
			if (bundle != null)
				notifyIntenet.putExtras(bundle);
			// Both flags give DEFAULT_ALL, one flag gives its own default, and neither gives
			// lights only.
			Notification myNoti = new Notification();
			// 调用系统提示音
			if (openSounce && openVibrate)
				myNoti.defaults = Notification.DEFAULT_ALL;
			else if (openSounce)
				myNoti.defaults = Notification.DEFAULT_SOUND;
			else if (openVibrate)
				myNoti.defaults = Notification.DEFAULT_VIBRATE;
			else
				myNoti.defaults = Notification.DEFAULT_LIGHTS;

			// The notification is removed once the user taps it.
			myNoti.flags = Notification.FLAG_AUTO_CANCEL;
			myNoti.tickerText = title;// 提示标题
			// Zero or a negative value leaves the icon unset.
			if (icoId > 0)
				myNoti.icon = icoId;
			if(delIntent!=null){
				myNoti.deleteIntent = delIntent;
			}
			appIn = PendingIntent.getBroadcast(context, notifactinId,	//对于关联某个应用的Notification，包括Tag+ID，共享一个PendingIntent，
					notifyIntenet,										// 如果业务上需要发送多个Notification，这里就要设置成不同的requestCode，否则只有1个Notification
					PendingIntent.FLAG_CANCEL_CURRENT); //FLAG_CANCEL_CURRENT表示前一个Notification的PendingIntent，程序会先进行cancel
														//再重新生成1个PendingIntent来使用

			if (remoteViews != null) {
				// A custom layout needs its tap intent set directly, because setLatestEventInfo is
				// skipped in this branch.
				myNoti.contentView = remoteViews;//remoteView可以自定义Notification的内容显示
				myNoti.contentIntent = appIn;
			} else {
				myNoti.setLatestEventInfo(context, title, msg, appIn);
			}

			myNoti.when = System.currentTimeMillis();
			// Posting again with an id already in use replaces that notification.
			mMyNotiManager.notify(notifactinId, myNoti);
		}
	}

	public void sendNotification(Context context, int notifactinId,
			NotificationCompat.Builder mBuilder) {
		// Always fetches the manager again and replaces the shared one, even when it is already
		// set.
		mMyNotiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		putId(notifactinId);
		mMyNotiManager.notify(notifactinId, mBuilder.build());
	}
}
