package com.syrotro.smartfast.android.logging;

/**
 * 日志接口; LoggerFactory hands out Logger.
 */
public interface ILogger {

	void debug(String message);

	void info(String message);

	void warn(String message);

	void error(String message);

	void verbose(String message);
}
