package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and density. TrainMainActivity refreshes the fields from its window at start-up.
 */
public class ScreenUtil {
	private static DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

	public static int screenWith = dm.widthPixels;
	public static int screenHeight = dm.heightPixels;
	public static float densiny = dm.density;
	public static int densinyDpi = dm.densityDpi;
	public static float scaledDensity = dm.scaledDensity;

	public static int dpToPx(int dp) {
		return (int) (dp * dm.density + 0.5f);
	}

	/**
	 * The sp size that shows as large as dp: equal unless the user scaled the font.
	 */
	public static float dpToSp(int dp) {
		return dp * dm.density / dm.scaledDensity;
	}

	/**
	 * The number written in the dimen resource, in its own unit: 14sp gives 14.
	 */
	public static int getXmlDef(Context context, int id) {
		TypedValue value = new TypedValue();
		context.getResources().getValue(id, value, true);
		return (int) TypedValue.complexToFloat(value.data);
	}
}
