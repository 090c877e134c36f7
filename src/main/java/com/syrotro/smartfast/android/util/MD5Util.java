/*
 * Hashes a string to its lower-case hexadecimal MD5 digest.
 */
package com.syrotro.smartfast.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {

	private MD5Util() {
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits, e.g. "123456" gives
	 * "e10adc3949ba59abbe56e057f20f883e".
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte gives two digits, high half first; the 0xf mask drops sign bits, so
				// byte 0xe1 (-31) gives "e" then "1".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support MD5 and UTF-8, so these are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
