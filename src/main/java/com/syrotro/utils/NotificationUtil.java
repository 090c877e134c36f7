package com.syrotro.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.train.androidapp.ui.notification.RecievedNotificationUtil;
import com.syrotro.train.androidapp.ui.notification.SharedPreferencesUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Status-bar notifications for pushed messages.
 */
public class NotificationUtil {
	/** A tap is broadcast to NotificationReciever, which opens the target. */
	private static final String ACTION_TAP = "com.syrotro.train.androidapp.ui.notification.NotificationReciever";
	// Each notification gets its own id, so a new one does not replace those still shown.
	private static int notificationId = 1;

	/**
	 * Shows content under title (the app's name when null); a tap hands the id, content, title,
	 * intent's class ("clazz") and extras to NotificationReciever, which opens it; a null intent
	 * opens nothing. Sound and vibration follow the message settings.
	 */
	public static void showNotification(Context context, String content, int iconId,
			String title, Intent intent) {
		if (title == null) {
			title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		}
		int defaults = Notification.DEFAULT_LIGHTS;
		if (ConstantUtil.getBoolean(SharedPreferencesUtil.SP_VOICE, true)) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (ConstantUtil.getBoolean(SharedPreferencesUtil.SP_VIBRATE, true)) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(iconId)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(content)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		int id = nextFreeId(context);
		if (intent != null) {
			Intent tap = new Intent(ACTION_TAP);
			tap.putExtras(intent);
			tap.putExtra("id", id);
			tap.putExtra("content", content);
			tap.putExtra("title", title);
			try {
				tap.putExtra("clazz", Class.forName(intent.getComponent().getClassName()));
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			builder.setContentIntent(PendingIntent.getBroadcast(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		RecievedNotificationUtil.getInst().sendNotification(context, id, builder);
	}

	/** Skips the ids of notifications still shown, e.g. from before the process restarted (API 23+). */
	private static int nextFreeId(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 23 && nm != null) {
			Set<Integer> shown = new HashSet<Integer>();
			for (StatusBarNotification n : nm.getActiveNotifications())
				shown.add(n.getId());
			while (shown.contains(notificationId))
				notificationId++;
		}
		return notificationId++;
	}
}
