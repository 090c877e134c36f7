/*
 * Returns the account type stored in the login JSON kept in the "loginUser" preferences. Each call
 * re-reads the preferences and resets the value to 0, so a missing, empty or unparsable entry
 * gives 0.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class GetUserInfo {
	private static SharedPreferences preference;
	private static String userString;
	private static int accountType;
	private synchronized static void initSharePreferences(Context context){
		preference = context.getSharedPreferences("loginUser",Context.MODE_PRIVATE);
		userString = preference.getString("userString","");
		accountType = 0;
	}

	public static synchronized int getAccountType(Context context) {
		initSharePreferences(context);
		try {
			if (!userString.equalsIgnoreCase("")) {
				JSONObject dataObject = new JSONObject(userString);
				accountType = dataObject.getInt("accountType");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accountType;
	}
}
