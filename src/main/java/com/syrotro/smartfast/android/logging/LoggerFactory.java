package com.syrotro.smartfast.android.logging;

public final class LoggerFactory {

	private LoggerFactory() {
	}

	/**
	 * A new Logger tagged with className on every call.
	 */
	public static ILogger getLog(String className) {
		return new Logger(className);
	}
}
