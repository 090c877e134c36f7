package com.syrotro.smartfast.android.util;

import java.util.List;

public final class ListUtils {

	private ListUtils() {
	}

	/**
	 * True for null or an empty list.
	 */
	public static boolean isNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotNull(List<?> list) {
		return !isNull(list);
	}
}
