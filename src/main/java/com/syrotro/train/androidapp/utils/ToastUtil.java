/*
 * Shows a custom toast with a title, content and footer, centred on screen. One static Toast is
 * reused, and its view is replaced on every call.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;

public class ToastUtil {

	/**
	 * Kept across calls and created once, on the application context.
	 */
	static Toast toast;
	
	public static void showToast(Context context, String MsgTitle,
			String MsgContent, String MsgFoot) {
		// The inflater comes from the application context, so the inflated view is not tied to the
		// calling activity.
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_toast, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.parentlayout);
		TextView titleView = (TextView) view.findViewById(R.id.MsgTitle);
		TextView contentView = (TextView) view.findViewById(R.id.MsgContent);
		TextView footView = (TextView) view.findViewById(R.id.MsgFoot);
		// The toast's root layout is sized to the full screen dimensions held by TrainApplication.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				TrainApplication.ScreenWidth, TrainApplication.ScreenHeight);
		layout.setLayoutParams(lp);

		titleView.setText(MsgTitle);
		contentView.setText(MsgContent);
		footView.setText(MsgFoot);
		// Only the view, gravity and duration are set again on each call; the Toast object itself
		// persists.
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void showPicToast(Context context, String Msg,
			int PicId) {
	}
}
