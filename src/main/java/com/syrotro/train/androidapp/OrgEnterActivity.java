/*
 * Screen with a top bar and a phone entry: back finishes the activity, and the phone entry opens a
 * CallPhoneDialog preloaded with phoneNum. Other screens start it through openThisActivity.
 */
package com.syrotro.train.androidapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.train.androidapp.view.coursedetailview.CallPhoneDialog;

/**
 * 我的机构: how an organisation joins, with a button that calls us.
 */
public class OrgEnterActivity extends TrainBaseActivity implements View.OnClickListener {

	private TopView topView;
	/**
	 * Same number as in AboutUsDialog.
	 */
	private String phoneNum = "07560000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_enter_activity);
		initView();
	}

	/**
	 * Must run after setContentView, since every findViewById here searches that layout; the
	 * activity itself handles both clicks.
	 */
	private void initView() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getMidView().setText("我的机构");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setBackgroundResource(R.drawable.back_img);
		topView.getLeftView().setOnClickListener(this);
		findViewById(R.id.orgEnter_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.orgEnter_phone:
			// A new dialog is built on each tap, so no state is kept between calls.
			CallPhoneDialog dialog = new CallPhoneDialog(context);
			dialog.setPhoneNum(phoneNum);
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Without FLAG_ACTIVITY_NEW_TASK, context must be an Activity for startActivity to succeed.
	 */
	public static void openThisActivity(Context context) {
		Intent intent = new Intent(context, OrgEnterActivity.class);
		context.startActivity(intent);
	}
}
