package com.syrotro.common.view.topview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.syrotro.common.view.R;

/**
 * 标题栏消息按钮的未读状态：推送收到消息时发 action_msg_receiver，
 * 打开我的消息时发 UpdataUi_msgread。收到时切换消息按钮的图标。
 */
class MsgStateReceiver extends BroadcastReceiver {
	static final String ACTION_MSG_RECEIVER = "action_msg_receiver";
	static final String ACTION_MSG_READ = "UpdataUi_msgread";

	private final View msgView;
	private boolean registered;

	MsgStateReceiver(View msgView) {
		this.msgView = msgView;
	}

	/** 与unregister成对调用。 */
	void register() {
		if (registered) {
			return;
		}
		registered = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_MSG_RECEIVER);
		filter.addAction(ACTION_MSG_READ);
		Context context = msgView.getContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	void unregister() {
		if (registered) {
			msgView.getContext().unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int resId = ACTION_MSG_RECEIVER.equals(intent.getAction()) ? R.drawable.icon_msg_come : R.drawable.icon_msg_nil;
		// Screens set the icon either as image or as background; the same one is changed.
		if (msgView instanceof ImageView && ((ImageView) msgView).getDrawable() != null) {
			((ImageView) msgView).setImageResource(resId);
		} else {
			msgView.setBackgroundResource(resId);
		}
	}
}
