package com.syrotro.train.androidapp.workqueue;

import android.os.Handler;

/**
 * A handler waiting on a queued item, and the what its result message is sent with.
 */
public class HandlerHolder {
	private Handler handler;
	private int handlerCode;

	public HandlerHolder(Handler handler, int handlerCode) {
		this.handler = handler;
		this.handlerCode = handlerCode;
	}

	public Handler getHandler() {
		return handler;
	}

	public int getHandlerCode() {
		return handlerCode;
	}
}
