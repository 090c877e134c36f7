/*
 * Builds LinearLayout.LayoutParams in two ways: one passes a width and height through
 * ScreenUtils.getShowWidth and getShowHeight, and the other returns wrap-content params with
 * weight 1.
 */
package com.syrotro.train.androidapp.ui.test.util.lp;

import android.content.Context;
import android.widget.LinearLayout;

import com.syrotro.utils.ScreenUtils;

public class LL_LP {
	/** 给定一个View的宽和高px，Android自动通过 通过百分比 换算出此手机的 宽和高px */
	public static LinearLayout.LayoutParams getWidthAndHeight(Context context, int width_320, int height_480) {
		int showWidth = ScreenUtils.getShowWidth(width_320, context);
		int showHeight = ScreenUtils.getShowHeight(height_480, context);
		LinearLayout.LayoutParams lp = getInstance(showWidth, showHeight);
		return lp;
	}
	
	public static LinearLayout.LayoutParams getWW_weight1() {
		LinearLayout.LayoutParams lp = getInstance(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the view take a share of the leftover space along the LinearLayout's
		// orientation.
		lp.weight = 1f;
		return lp;
	}
	

	private static LinearLayout.LayoutParams getInstance(int showWidth, int showHeight) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(showWidth, showHeight);
		return lp;
	}

}
