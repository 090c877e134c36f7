package com.syrotro.smartfast.android.exception;

/**
 * 连接服务器失败. Unchecked, so it passes through WebServiceClient and the BCs to
 * AccessServerBCProxy, which reports it as REQUEST_CONNECT_EXCEPTION.
 */
public class ClientConnectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ClientConnectException(String message, Throwable cause) {
		super(message, cause);
	}
}
