/*
 * Notification settings screen. The master checkbox starts out mirroring whether JPush is stopped.
 * Toggling it stops or resumes push and stores a per-user boolean through ConstantUtil. A second
 * checkbox shows or hides a time-range panel whose start and end rows open hour pickers. The back
 * view finishes the screen only when checkDateForm passes, which requires both times once the
 * range is enabled. The picked hours are kept in fields and shown as text.
 */
package com.syrotro.train.androidapp.ui.mine.settings;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.jpush.android.api.JPushInterface;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

/**
 * description : 消息通知
 */
public class SettingMsgActivity extends TrainBaseActivity implements View.OnClickListener {
	
	/**
	 * Suffix of the per-user preference key; the full key is the user id followed by this string.
	 */
	public static final String IS_STOP_PUSH = "is_stop_push";
	
	/**
	 * Stored values: true means push was stopped, false means it was resumed.
	 */
	public static final boolean IS_STOP_PUSH_YES = true;
	public static final boolean IS_STOP_PUSH_NO = false;
	
	CheckBox newMsgRadioButton;
	CheckBox timeSetRadioButton;
	
	LinearLayout llContainerTimeSet; 
	RelativeLayout rlStartTime;
	RelativeLayout rlEndTime;
	
	TextView startTimeTextView;
	TextView endTimeTextView;
	
	/**
	 * Only the picked hours are kept; minutes are dropped.
	 */
	int hourOfDay_start;
	int hourOfDay_end;
	
	TopView topView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_msg_layout);
		
		initViews();
		registerListener();
		// Runs after registerListener, so setChecked can fire the listener. Because the listener
		// compares against JPush's current state, e.g. stopped push gives setChecked(false), the
		// else branch sees push already stopped and does nothing.
		getSaveData();
	}
	
	private void getSaveData()
	{
        // isPushStopped()返回后台是否已停止推送 true为服务停止，false为服务打开
        boolean isStopPush = JPushInterface.isPushStopped(getApplicationContext());
        // Checked means notifications on, the inverse of isPushStopped.
        newMsgRadioButton.setChecked(!isStopPush);
	}
	
	private void initViews(){
		topView = (TopView) findViewById(R.id.top_view);
		topView.getMidView().setText("消息通知");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getRightView().setVisibility(View.GONE);
		
		newMsgRadioButton = (CheckBox) findViewById(R.id.radioBtn_newMsg);

		timeSetRadioButton = (CheckBox) findViewById(R.id.radioBtn_time_range);
		llContainerTimeSet = (LinearLayout) findViewById(R.id.ll_container_timeset);
		rlStartTime = (RelativeLayout) findViewById(R.id.rl_start_time);
		rlEndTime = (RelativeLayout) findViewById(R.id.rl_end_time);
		
		startTimeTextView = (TextView) findViewById(R.id.start_time);
		endTimeTextView = (TextView) findViewById(R.id.end_time);
	}
	
	private void registerListener(){
		
		newMsgRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Resumes, stores and toasts only when push is actually stopped, so repeated
					// checks have no effect.
					if (JPushInterface.isPushStopped(getApplicationContext()) ) {
						JPushInterface.resumePush(context);
						// The "" prefix forces string concatenation, e.g. user id 42 gives the key
						// "42is_stop_push".
						ConstantUtil.writeBoolean("" + UserInfoUtil.getUserId() + IS_STOP_PUSH, IS_STOP_PUSH_NO);
						CommonUI.showToast(context, "消息通知已开启");
					}
				} else {
					// Mirror of the on branch: acts only when push is still running.
					if (!JPushInterface.isPushStopped(getApplicationContext()) ) {
						JPushInterface.stopPush(context);
						ConstantUtil.writeBoolean("" + UserInfoUtil.getUserId() + IS_STOP_PUSH, IS_STOP_PUSH_YES);
						CommonUI.showToast(context, "消息通知已关闭");
					}
				}
			}
		});
		
		timeSetRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only toggles the panel's visibility; no push setting is changed here.
				if (isChecked) {
					llContainerTimeSet.setVisibility(View.VISIBLE);
				}else{
					llContainerTimeSet.setVisibility(View.GONE);
				}
			}
		});
		
		rlStartTime.setOnClickListener(this);
		rlEndTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_start_time:
			openTimePicker(true);
			break;
			
		case R.id.rl_end_time:
			openTimePicker(false);
			break;
		case R.id.top_leftbutton:
			onBackClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Back leaves the screen only when the form is valid; otherwise the dialog from checkDateForm
	 * stays up.
	 */
	private void onBackClick() {
		if (checkDateForm()) {
			finish();
		}
	}
	
	private boolean checkDateForm(){
		String errorMsg = "";
		// Checked only while the range is enabled; start is tested first, so at most one missing
		// time is reported.
		if (timeSetRadioButton.isChecked()) {
			if (StringUtil.isEmptyString(TVUtils.getValue(startTimeTextView))) {
				errorMsg = "请选择开始推送时间";
			}else if (StringUtil.isEmptyString(TVUtils.getValue(endTimeTextView))) {
				errorMsg = "请选择结束推送时间";
			}
		}
		// Any error message shows an alert and returns false.
		if (!errorMsg.equals("")) {
			new AlertDialog.Builder(context)
			.setTitle("时间区间设置")  
            .setMessage(errorMsg)
            .setPositiveButton("确定", null) 
            .show();
			return false;
		}
		return true;
	}
	
	private void openTimePicker(final boolean isSetStartTime){
		TimePickerDialog timePickerDialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// The boolean captured from onClick chooses which field and label receive
						// the hour, e.g. 9:30 picked for the start gives hourOfDay_start 9 and the
						// text "9:00".
						if (isSetStartTime) {
							hourOfDay_start = hourOfDay;
							startTimeTextView.setText(hourOfDay + ":00");
						}else{
							hourOfDay_end = hourOfDay;
							endTimeTextView.setText(hourOfDay + ":00");
						}
					}
				}, 0, 0, true 
				);
		timePickerDialog.show();
	}
	
	/**
	 * Entry point; takes no extras.
	 */
	public static void openThisActivity(Context context){
		Intent intent = new Intent(context,SettingMsgActivity.class);
		context.startActivity(intent);
	}
}
