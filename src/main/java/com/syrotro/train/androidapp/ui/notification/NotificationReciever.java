/*
 * Opens a screen when a pushed notification is tapped, using the intent that JPushReceiver
 * forwards. The target activity is the class stored under "clazz" in the extras; without it the
 * app's launch intent is used, and nothing starts if that is unavailable too.
 */
package com.syrotro.train.androidapp.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrotro.train.androidapp.TrainApplication;

public class NotificationReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", 0);
		Bundle bundle = intent.getExtras();
		String content = bundle.getString("content");
		String title = bundle.getString("title");

		createIntent(context, id, content, title, bundle);
	}

	private void createIntent(Context context, int id, String content,
			String title, Bundle bundle) {
		Class<?> clazz = (Class<?>) bundle.getSerializable("clazz");
		TrainApplication.getInstance().getUser_2();
		Intent viewIntent = clazz != null ? new Intent(context, clazz)
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (viewIntent == null) {
			return;
		}
		// All incoming extras are copied on, then content goes under "type" and title under
		// "notice". FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver
		// context.
		viewIntent.putExtras(bundle);
		viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		viewIntent.putExtra("type", content);
		viewIntent.putExtra("notice", title);
		context.startActivity(viewIntent);
	}
}
