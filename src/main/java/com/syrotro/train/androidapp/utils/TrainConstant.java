/*
 * Builds the preference key for the first-launch flag by prefixing the app version name, so
 * version name "X" gives "X_IS_FIRST_IN" and each version has its own flag.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;

import com.syrotro.smartfast.android.util.PhoneBaseInfo;

public class TrainConstant {
	public static final String IS_FIRST_IN ="IS_FIRST_IN";
	public static String getIs_First_in_key(Context context){
		return String.format("%s_%s", 
				PhoneBaseInfo.getAppVersionName(context),IS_FIRST_IN);
	}
}
