/*
 * Maps the status code in a remote call's result map to one of three toast messages, so failed
 * loads are reported in one place.
 */
package com.syrotro.smartfast.android.util;

import android.content.Context;

import com.syrotro.smartfast.android.remote.AccessServerBCProxy;

import java.util.Map;

public final class ClientExceptionUtil {

	private ClientExceptionUtil() {
	}

	/**
	 * Shows a toast for a failed AccessServerBCProxy result, by its requestStatusCode.
	 */
	public static void showDataLoadException(Context context, Map<String, Object> result) {
		Object code = result == null ? null : result.get("requestStatusCode");
		String msg;
		// Boxing the constant makes equals match only an Integer code; a null result, a missing
		// key or another type falls through to the generic message.
		if (Integer.valueOf(AccessServerBCProxy.REQUEST_TIME_OUT_EXCEPTION).equals(code)) {
			msg = "网络请求超时，请稍后重试";
		} else if (Integer.valueOf(AccessServerBCProxy.REQUEST_CONNECT_EXCEPTION).equals(code)) {
			msg = "网络连接失败，请检查网络";
		} else {
			msg = "数据加载失败";
		}
		CommonUI.showToast(context, msg);
	}
}
