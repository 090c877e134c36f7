/*
 * Null-tolerant helpers that set and read TextView text, render string values as HTML, and rescale
 * text size through ScreenUtils.
 */
package com.syrotro.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

public class TVUtils {
	
	public static void setValue(TextView v,String value){
		if (v != null) {
			// A null or empty value becomes an empty string before Html.fromHtml, so tags in value
			// render as styling.
			v.setText(Html.fromHtml(TextUtils.isEmpty(value) ? ""
					: value));
		}
	}
	public static void setValue(TextView v,int value){
		// Treats the int as a string resource id and sets plain text; a null view throws here.
		String titls=v.getResources().getString(value);
		v.setText(titls);
	}

	public static void setValue(TextView v,String value,String defaultValue){
		if (v != null) {
			// The default also passes through Html.fromHtml.
			v.setText(Html.fromHtml(TextUtils.isEmpty(value) ? defaultValue
					: value));
		}
	}
	
	public static String getValue(TextView v) {
		String value = "";
		if (v != null) {
			value = v.getText().toString();
		}
		return value;
	}
	
	/**
	 * Rescales the current pixel text size through ScreenUtils.getShowHeight and applies it in raw
	 * pixels.
	 */
	public static void convertSize(TextView tv, Context context) {
		// E.g. 32 px at density 2 on a 1280-pixel-tall screen: 32/2 = 16, then 16/480 × 1280 =
		// 42.67, truncated to 42.
		int textSizePx = (int) tv.getTextSize();
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.getShowHeight(textSizePx,context));
	}

}
