/*
 * Converts dp and sp to pixels, and pixels back to dp, by the display density.
 */
package com.syrotro.smartfast.android.util;

import android.content.Context;

public final class PixelsUtil {

	private PixelsUtil() {
	}

	public static int dipTopx(Context context, int dip) {
		// Adding 0.5 before truncating rounds: 5dp at density 1.5 is 7.5, giving 8, not 7.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float pxTodp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static int sp2px(Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
