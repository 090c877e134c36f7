package com.syrotro.smartfast.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PhoneUtil {

	private PhoneUtil() {
	}

	/**
	 * Opens the dialer with phoneNum filled in; the user places the call.
	 */
	public static void callPhone(Context context, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
