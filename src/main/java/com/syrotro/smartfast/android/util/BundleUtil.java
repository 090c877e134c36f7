package com.syrotro.smartfast.android.util;

import android.os.Bundle;

public final class BundleUtil {

	private BundleUtil() {
	}

	/**
	 * Each entry as "\nkey:value", for logging; "" for a null bundle.
	 */
	public static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				sb.append("\n").append(key).append(":").append(bundle.get(key));
			}
		}
		return sb.toString();
	}
}
