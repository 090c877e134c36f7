package com.syrotro.smartfast.android.jpush;

import android.content.Context;

import com.syrotro.smartfast.android.logging.LoggerFactory;

/**
 * Hands custom push messages received by this package's JPushReceiver on. The app handles its
 * pushes in its own JPushReceiver, so here the message is only logged.
 */
public class MsgHandler {

	public interface IMsgPush {
		void onReceive(Context context, String message);
	}

	private static MsgHandler instance;

	private final IMsgPush msgPush = new IMsgPush() {
		@Override
		public void onReceive(Context context, String message) {
			LoggerFactory.getLog("MsgHandler").warn("未处理的推送消息:" + message);
		}
	};

	private MsgHandler() {
	}

	public static synchronized MsgHandler getInstance() {
		if (instance == null)
			instance = new MsgHandler();
		return instance;
	}

	public IMsgPush handerMsgPush() {
		return msgPush;
	}
}
