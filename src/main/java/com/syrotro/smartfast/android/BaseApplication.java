package com.syrotro.smartfast.android;

import android.app.Application;

/**
 * Keeps the running application, so helpers without a Context argument (ConstantUtil, FileStorage)
 * can reach it through getApplication().
 */
public class BaseApplication extends Application {

	private static BaseApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	/**
	 * Null until onCreate has run.
	 */
	public static BaseApplication getApplication() {
		return application;
	}
}
