package com.syrotro.train.androidapp.utils;

import android.content.Context;

import com.syrotro.smartfast.android.util.PixelsUtil;

public class DensityUtil {

	/**
	 * dp to pixels, rounded: 10dp at density 3 gives 30. A fraction of a dp is dropped.
	 */
	public static int dip2px(Context context, float dpValue) {
		return PixelsUtil.dipTopx(context, (int) dpValue);
	}
}
