package com.syrotro.smartfast.android.exception;

import android.content.Context;

/**
 * @ClassName: CrashHandler
 * @Description: 未捕获异常处理: hands the exception to the ICrashHandle first, then to the handler
 * that was installed before, which ends the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public interface ICrashHandle {
		void handleException(Thread thread, Throwable ex);
	}

	private static CrashHandler instance;

	private ICrashHandle mCrashHandle;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	/**
	 * The context is not needed by this handler; crashHandle does the work.
	 */
	public void init(Context context, ICrashHandle crashHandle) {
		mCrashHandle = crashHandle;
		// Installing twice must not make this handler its own default.
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mCrashHandle != null) {
			try {
				mCrashHandle.handleException(thread, ex);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}
