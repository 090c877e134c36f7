/*
 * A dialog in the common_dialog style with three text lines. Each line is filled through its own
 * setter, and the getters return the underlying TextViews so callers can change them further.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

public class TrainRemindDialog extends Dialog {

	private TextView msgTv1;
	private TextView msgTv2;
	private TextView msgTv3;

	public TrainRemindDialog(Context context) {
		super(context, R.style.common_dialog);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.order_remind_dialog_layout, null);	
		setContentView(ll);
		msgTv1 = (TextView) ll.findViewById(R.id.dialog_msg1);
		msgTv2 = (TextView) ll.findViewById(R.id.dialog_msg2);
		msgTv3 = (TextView) ll.findViewById(R.id.dialog_msg3);
	}

	/**
	 * Forces the line visible as well as setting its text. The same holds for the other two
	 * setters.
	 */
	public void setMsg1Text(String text) {
		msgTv1.setText(text);
		msgTv1.setVisibility(View.VISIBLE);
	}

	public void setMsg2Text(String text) {
		msgTv2.setText(text);
		msgTv2.setVisibility(View.VISIBLE);
	}

	public void setMsg3Text(String text) {
		msgTv3.setText(text);
		msgTv3.setVisibility(View.VISIBLE);
	}

	public TextView getMsgTv1() {
		return msgTv1;
	}

	public TextView getMsgTv2() {
		return msgTv2;
	}

	public TextView getMsgTv3() {
		return msgTv3;
	}

	/**
	 * Simply calls show(); it exists as a named entry point for callers.
	 */
	public void showDialog() {
		show();
	}

}
