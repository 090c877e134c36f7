package com.syrotro.smartfast.android.exception;

/**
 * 请求服务器超时. Unchecked, so it passes through WebServiceClient and the BCs to
 * AccessServerBCProxy, which reports it as REQUEST_TIME_OUT_EXCEPTION.
 */
public class ClientTimeoutException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ClientTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
