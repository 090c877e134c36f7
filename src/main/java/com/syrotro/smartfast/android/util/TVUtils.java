package com.syrotro.smartfast.android.util;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 说明：TextView值设置和获取工具类<p>
 *
 */
public class TVUtils {

	/**
	 * 说明：设置TextView值<p>
	 *
	 * @param v - TextView控件
	 * @param value - 值
	 */
	public static void setValue(TextView v, String value) {
		if (v != null) {
			// Text is parsed as HTML, so tags are rendered and a literal "<" needs escaping. Null
			// or empty becomes "".
			value = TextUtils.isEmpty(value) ? "" : value;
			v.setText(Html.fromHtml(value));
		}
	}
	
	/**
	 * 说明：设置TextView值<p>
	 *
	 * @param v - TextView控件
	 * @param value - 值
	 * @param defaultValue - 默认值
	 */
	public static void setValue(TextView v, String value, String defaultValue) {
		if (v != null) {
			// defaultValue is also parsed as HTML.
			value = TextUtils.isEmpty(value) ? defaultValue : value;
			v.setText(Html.fromHtml(value));
		}
	}
	
	/**
	 * 说明：获取TextView值<p>
	 *
	 * @param v - TextView控件
	 * @return String - 控件值
	 */
	public static String getValue(TextView v) {
		String value = "";
		if (v != null) {
			// Returns the displayed text without markup; a null v gives "".
			value = v.getText().toString();
		}
		return value;
	}
	/**
	 * 设置文本内容
	 */
	public static void setValue(TextView v, int resid) {
		// v must not be null; resource text is set as plain text, not HTML.
		String titls = v.getResources().getString(resid);
		v.setText(titls);
	}
}
