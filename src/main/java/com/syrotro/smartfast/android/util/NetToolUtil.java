/*
 * Asks the system ConnectivityManager for the active network; a missing service or no active
 * network counts as offline.
 */
package com.syrotro.smartfast.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetToolUtil {

	private NetToolUtil() {
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Connected is required; a network still connecting gives false.
		return info != null && info.isConnected();
	}
}
