/*
 * Looks up the running package's own PackageInfo, with flags 0 since only versionName is read.
 */
package com.syrotro.smartfast.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PhoneBaseInfo {

	private PhoneBaseInfo() {
	}

	/**
	 * versionName of the manifest, "" when it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
