package com.syrotro.smartfast.android.util;

import android.content.Context;

public final class ResourcesUtil {

	private ResourcesUtil() {
	}

	/**
	 * The id of the resource named name of type (e.g. "drawable") in packageName; 0 when none.
	 */
	public static int getResourceId(Context context, String packageName, String name, String type) {
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
