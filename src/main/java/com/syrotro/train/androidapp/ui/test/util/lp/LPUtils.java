/*
 * Adjusts the LayoutParams of an existing View and writes them back with setLayoutParams. Sizes
 * and margins are either rescaled through ScreenUtils or, in one overload, multiplied by the
 * display's scaledDensity. Every path reads params through getViewLP, so a view without params
 * gets new wrap-content ones. A null view or context is reported through LogU.methodLog instead of
 * being changed, except in the single-argument changeViewWH, which needs a non-null view.
 */
package com.syrotro.train.androidapp.ui.test.util.lp;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.utils.ScreenUtils;

public class LPUtils {
	
	/** 改变View的 layoutParmas 单位px */
	public static void changeViewWH(int width_px, int height_px, View v, Context context) {
		if (v != null) {
			// 给 View 设置 layoutparams.
			ViewGroup.LayoutParams lp = getViewLP(v);
			changeViewWH(v, context, lp, width_px, height_px);

		} else {
			LogU.methodLog("this view is null");
		}
	}
	
	public static void changeViewWH(View v, Context context) {
		if (context == null) {
			LogU.methodLog("this line context is null");
		}else if (v != null) {
			// 给 View 设置 layoutparams.
			ViewGroup.LayoutParams lp = getViewLP(v);
			int width = lp.width;
			int height = lp.height;
			changeViewWH(v, context, lp, width, height);

		} else {
			LogU.methodLog("this view is null");
		}
	}
	
	/**
	 * Only positive sizes are rescaled. Zero and the negative MATCH_PARENT and WRAP_CONTENT
	 * constants leave lp's existing value, so passing 0 to the public overload keeps the current
	 * width or height.
	 */
	private static void changeViewWH(View v, Context context, ViewGroup.LayoutParams lp, int width,int height) {
		if (width > 0) {
			lp.width = ScreenUtils.getShowWidth(width, context);
		}

		if (height > 0) {
			lp.height = ScreenUtils.getShowHeight(height, context);
		}
		v.setLayoutParams(lp);
	}

	/**
	 * @param v
	 *            单位sp
	 */
	public static void changeViewWH(View v) {
		// 给 View 设置 layoutparams.
		ViewGroup.LayoutParams lp = getViewLP(v);
		DisplayMetrics dm = ScreenUtils.getDM(v.getContext());
		
		if (lp.width > 0) {
			// The cast truncates: 15 * 1.5 = 22.5 becomes 22.
			lp.width = (int) (lp.width * dm.scaledDensity);
		}

		if (lp.height > 0) {
			lp.height = (int) (lp.height * dm.scaledDensity);
		}
		v.setLayoutParams(lp);
	}
	
	private static ViewGroup.LayoutParams getViewLP(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return lp;
	}

	/** 改变LinearLayout中View的Margins 单位px */
	public static void changeViewMargins(int[] margins,View v, Context context) {
		if (v != null) {
			ViewGroup.LayoutParams lp = getViewLP(v);
			// Margins are applied unscaled and only to LinearLayout params. Any other params type,
			// including the plain params getViewLP creates for a view without any, is left
			// untouched. margins needs four entries in left, top, right, bottom order, as
			// getMarginsArr builds them.
			if (lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams ll_lp = (LinearLayout.LayoutParams) lp;
				ll_lp.setMargins(margins[0],margins[1], margins[2], margins[3]);
				v.setLayoutParams(ll_lp);
			}
		} else {
			LogU.methodLog("this view is null");
		}
	}
	
	public static int[] getMarginsArr(int left,int top,int right,int bottom) {
		int[] margins = new int[]{left, top, right, bottom};
		return margins;
	}
	
	/** 按屏幕比例换算View现有的Margins */
	public static void changeViewMargins(View v, Context context) {
		if (v != null) {
			ViewGroup.LayoutParams lp = getViewLP(v);
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams vg_mlp = (ViewGroup.MarginLayoutParams) lp;

				// Horizontal margins scale with width and vertical ones with height, matching how
				// the view's size is converted.
				int left = ScreenUtils.getShowWidth(vg_mlp.leftMargin, context);
				int top = ScreenUtils.getShowHeight(vg_mlp.topMargin, context);
				int right = ScreenUtils.getShowWidth(vg_mlp.rightMargin, context);
				int bottom = ScreenUtils.getShowHeight(vg_mlp.bottomMargin, context);

				vg_mlp.setMargins(left, top, right, bottom);
				v.setLayoutParams(vg_mlp);
			}
			v.setLayoutParams(lp);
		} else {
			LogU.methodLog("this view is null");
		}
	}

}
