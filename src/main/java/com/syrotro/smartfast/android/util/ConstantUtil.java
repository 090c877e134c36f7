/*
 * Reads and writes single string, int and boolean values in one private preferences file of the
 * running application, looking the file up again through the application object on every call.
 * Reads fall back to a caller-given or fixed default, and writes use commit, which blocks the
 * caller until the value is stored.
 */
package com.syrotro.smartfast.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrotro.smartfast.android.BaseApplication;

/**
 * @ClassName: ConstantUtil
 * @Description: 本地常量存储(SharedPreferences "smartfast_constant" of the running application)
 */
public final class ConstantUtil {

	private static final String PREFERENCES_NAME = "smartfast_constant";

	private ConstantUtil() {
	}

	/**
	 * Not cached here; the platform hands back the same SharedPreferences instance for the same
	 * file name, so every method sees the same data.
	 */
	private static SharedPreferences getPreferences() {
		return BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * "" when nothing is stored under key.
	 */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	/**
	 * false when nothing is stored under key.
	 */
	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void writeString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static void writeInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static void writeBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
