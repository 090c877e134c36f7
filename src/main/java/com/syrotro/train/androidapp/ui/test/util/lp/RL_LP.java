/*
 * Creates RelativeLayout.LayoutParams, either from a width and height passed through
 * ScreenUtils.getShowWidth and getShowHeight, or from fixed MATCH_PARENT and WRAP_CONTENT
 * combinations. Every method returns a new instance from getInstance, so rules or margins one
 * caller adds never reach another caller's params.
 */
package com.syrotro.train.androidapp.ui.test.util.lp;

import android.content.Context;
import android.widget.RelativeLayout;

import com.syrotro.utils.ScreenUtils;

public class RL_LP {
	/** 给定一个View的宽和高px，Android自动通过 通过百分比 换算出此手机的 宽和高px */
	public static RelativeLayout.LayoutParams getWidthAndHeight(Context context, int width_320, int height_480) {
		int showWidth = ScreenUtils.getShowWidth(width_320, context);
		int showHeight = ScreenUtils.getShowHeight(height_480, context);
		RelativeLayout.LayoutParams lp = getInstance(showWidth, showHeight);
		return lp;
	}

	private static RelativeLayout.LayoutParams getInstance(int showWidth, int showHeight) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(showWidth, showHeight);
		return lp;
	}
	
	/** fill_parent  宽,wrap_content 高*/
	public static RelativeLayout.LayoutParams getMW() {
		// MATCH_PARENT is the current name for what the comment calls fill_parent; both have the
		// value -1.
		RelativeLayout.LayoutParams lp = getInstance(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		return lp;
	}
	/** fill_parent 宽, fill_parent 高*/
	public static RelativeLayout.LayoutParams getMM() {
		RelativeLayout.LayoutParams lp = getInstance(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		return lp;
	}
	/** wrap_content 宽,wrap_content 高*/
	public static RelativeLayout.LayoutParams getWW() {
		RelativeLayout.LayoutParams lp = getInstance(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		return lp;
	}

}
