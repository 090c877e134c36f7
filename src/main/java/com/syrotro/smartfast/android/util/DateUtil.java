/*
 * Converts between Date and text with a caller-given SimpleDateFormat pattern, returning null
 * instead of throwing for null input or text that fails to parse.
 */
package com.syrotro.smartfast.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * Null when str is null or does not match pattern.
	 */
	public static Date parse(String str, String pattern) {
		if (str == null)
			return null;
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
