/*
 * Shows the message-reminder settings screen by inflating its layout on creation, with no further
 * behaviour.
 */
package com.syrotro.train.androidapp.ui.mine.settings;

import android.os.Bundle;

import com.syrotro.smartfast.android.activity.AbstractActivity;
import com.syrotro.train.androidapp.R;

/**
 * 消息提醒设置界面
 * 
 */
public class MsgSettingActivity extends AbstractActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_msg_layout);
	}

}
