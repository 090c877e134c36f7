/*
 * Share listener that only logs: completion logs the result map and prints OK, errors print the
 * stack trace, and cancellation prints a marker.
 */
package com.syrotro.utils;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener {

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Log.d(this.getClass().getSimpleName(), res.toString());
		System.out.println("OK");
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		System.out.println("onError");
	}

	@Override
	public void onCancel(Platform plat, int action) {
		System.out.println("onCancel");
	}

}
