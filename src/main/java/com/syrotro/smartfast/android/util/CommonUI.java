/*
 * Shows short messages in a custom-inflated toast layout, reusing one shared static Toast. Each
 * call inflates a fresh view with the text, swaps it into that Toast, and shows it.
 */
package com.syrotro.smartfast.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotro.smartfast.android.R;

public class CommonUI {
	public static Toast toast;

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int msgId) {
		showToast(context, context.getResources().getString(msgId),
				Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg,
			int toastShowLength) {
		LayoutInflater vi = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(R.layout.common_toast_panel, null);
		TextView tv = (TextView) view.findViewById(R.id.tips);
		tv.setText(msg);
		// Created once from the application context, so the static field does not keep the calling
		// activity reachable. Later calls replace this Toast's view and duration.
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
		}
		toast.setView(view);
		toast.setDuration(toastShowLength);
		toast.show();
	}
}
