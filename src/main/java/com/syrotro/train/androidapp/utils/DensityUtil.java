package com.syrotro.train.androidapp.utils;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to pixels, rounded: 10dp at density 3 gives 30.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
