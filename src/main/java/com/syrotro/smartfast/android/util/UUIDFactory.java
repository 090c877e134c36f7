/*
 * Returns a random (version 4) UUID as its 36-character hyphenated string.
 */
package com.syrotro.smartfast.android.util;

import java.util.UUID;

public final class UUIDFactory {

	private UUIDFactory() {
	}

	public static String createUUID() {
		return UUID.randomUUID().toString();
	}
}
