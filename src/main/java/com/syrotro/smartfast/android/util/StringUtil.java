package com.syrotro.smartfast.android.util;

public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True for null, "" and blank text such as "  ".
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmptyString(CharSequence str) {
		return str != null && !isEmptyString(str.toString());
	}

	/**
	 * True for null and "" only; blank text counts as not empty.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
