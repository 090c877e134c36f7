package com.syrotro.smartfast.android.util;

public final class RuntimeUtil {

	private RuntimeUtil() {
	}

	/**
	 * Free memory of this VM heap in KB, e.g. "2048KB".
	 */
	public static String getFreeMemory() {
		return Runtime.getRuntime().freeMemory() / 1024 + "KB";
	}
}
