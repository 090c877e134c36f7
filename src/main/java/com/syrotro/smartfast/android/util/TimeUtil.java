package com.syrotro.smartfast.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss"; callers read the year from the first four characters.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm", shown as the last refresh time of lists.
	 */
	public static String getNowCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
