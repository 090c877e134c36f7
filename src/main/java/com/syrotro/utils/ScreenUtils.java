/*
 * Scales sizes laid out for a 320×480 base screen to the current display's pixels. The NoDP
 * variants take base units directly, so height becomes value/480 × heightPixels. The plain
 * variants divide by density first. For example, at 720×1280 with density 2, getShowHeight(48)
 * gives 48/2 = 24, then 24/480 × 1280 = 64. Zero returns zero at once.
 */
package com.syrotro.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

	private static final double BASE_SCREEN_WIDTH = 320.0;
	private static final double BASE_SCREEN_HEIGHT = 480.0;

	public static int getShowHeight(int height_480, Context context) {
		// The int cast truncates before scaling, so 3 at density 2 becomes 1.
		return height_480 == 0 ? 0 : getShowHeightNoDP((int) (height_480 / getDM(context).density),context);
	}

	public static int getShowHeightNoDP(int height_480, Context context) {
		return height_480 == 0 ? 0 : (int) ((height_480 / BASE_SCREEN_HEIGHT) * getScreenHeightPx(context));
	}

	public static int getShowWidth(int width_320, Context context) {
		return width_320 == 0 ? 0 : getShowWidthNoDP((int) (width_320 / getDM(context).density),context);
	}

	public static int getShowWidthNoDP(int width_320, Context context) {
		return width_320 == 0 ? 0 : (int) ((width_320 / BASE_SCREEN_WIDTH) * getScreenWidthPx(context));
	}
	

	private static double getScreenWidthPx(Context context) {
		DisplayMetrics dm=getDM(context);
		return dm.widthPixels;
	}

	private static double getScreenHeightPx(Context context) {
		DisplayMetrics dm=getDM(context);
		return dm.heightPixels;
	}

	@SuppressWarnings("unused")
	private static double getRealScreenWidth(Context context) {
		DisplayMetrics dm=getDM(context);
		return ((double) dm.widthPixels / (dm.density / dm.scaledDensity));
	}
	
	
	@SuppressWarnings("unused")
	private static double getRealScreenHeight(Context context) {
		DisplayMetrics dm=getDM(context);
		return ((double) dm.heightPixels / (dm.density / dm.scaledDensity));
	}

	public static DisplayMetrics getDM(Context context) {
		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		return dm;
	}

}
