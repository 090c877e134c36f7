package com.syrotro.common.view.topview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 标题栏消息按钮的未读状态：推送收到消息时发 action_msg_receiver，
 * 打开我的消息时发 UpdataUi_msgread。
 */
abstract class MsgStateReceiver extends BroadcastReceiver {
	static final String ACTION_MSG_RECEIVER = "action_msg_receiver";
	static final String ACTION_MSG_READ = "UpdataUi_msgread";

	void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_MSG_RECEIVER);
		filter.addAction(ACTION_MSG_READ);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		onMsgStateChanged(ACTION_MSG_RECEIVER.equals(intent.getAction()));
	}

	abstract void onMsgStateChanged(boolean isUnread);
}
