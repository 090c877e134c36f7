package com.syrotro.smartfast.android.util;

public final class NumberUtil {

	private NumberUtil() {
	}

	/**
	 * defaultValue when str is null or not an integer.
	 */
	public static int StringToInteger(String str, int defaultValue) {
		if (str == null)
			return defaultValue;
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
