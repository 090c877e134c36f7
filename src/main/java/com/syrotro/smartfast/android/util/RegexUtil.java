/*
 * Validates phone numbers with one precompiled, reusable pattern; null is rejected instead of
 * being passed to the matcher.
 */
package com.syrotro.smartfast.android.util;

import java.util.regex.Pattern;

public final class RegexUtil {

	/**
	 * 11 位大陆手机号: 1 then 3-9 then nine digits.
	 */
	private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private RegexUtil() {
	}

	public static boolean isMobilePhoneNumber(String str) {
		return str != null && MOBILE_PHONE.matcher(str).matches();
	}
}
