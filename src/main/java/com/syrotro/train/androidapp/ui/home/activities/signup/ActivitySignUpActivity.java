/*
 * Sign-up form for one activity, started through openThisActivity with the activity id and name as
 * extras. onCreate reads those extras, binds the views and prefills name and phone from the
 * logged-in user's parent profile. Confirm validates the form, shows a progress dialog and sends
 * the sign-up through TrainBCManager with this screen's handler and request code. The handler
 * routes the reply to handlerGetSignUpDetailCallBack, which dismisses the dialog and then either
 * shows the failure message or opens the success screen and finishes.
 */
package com.syrotro.train.androidapp.ui.home.activities.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.ui.SignUpSucceed;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.utils.TVUtils;

import cordovaplugin.Plugin_ActivityDetail;

import java.util.Map;

public class ActivitySignUpActivity extends TrainBaseActivity implements
		View.OnClickListener {
	TopView topView;
	TextView nameTextView;
	EditText phoneEditText;

	EditText numParentsEditText;

	EditText numBabiesEditText;

	// 预约按钮
	Button confirmButton;
	/**
	 * Read from the "activityId" extra and sent as the target of the sign-up request.
	 */
	private String activityId;
	private TextView titleTextView;
	/**
	 * Bound to the same view ids as numParentsEditText and numBabiesEditText. Validation and the
	 * request read these two fields.
	 */
	private EditText parentsNumEditText;
	private EditText babiesNumEditText;
	private String activityName;
	/**
	 * 报名
	 */
	private static final int HANDLERWHAT_GET_SIGN_UP_DETAIL = 1001;

	/**
	 * A Handler built with no Looper argument binds to the thread that creates it, here the main
	 * thread, so its callback can update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLERWHAT_GET_SIGN_UP_DETAIL:
				handlerGetSignUpDetailCallBack(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_layout);
		getExtras();
		initViews();
	}

	/**
	 * activityName is only read when activityId is present. Without activityId the user sees a
	 * failure toast and the screen is asked to finish.
	 */
	private void getExtras() {
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().containsKey("activityId")) {
			activityId = this.getIntent().getExtras().getString("activityId");
			if (this.getIntent().getExtras() != null
					&& this.getIntent().getExtras().containsKey("activityName")) {
				activityName = this.getIntent().getExtras().getString(
						"activityName");
			}
		} else {
			CommonUI.showToast(this, "请求失败，请稍后再试");
			this.finish();
		}
	}

	private void initViews() {
		initTopView();

		nameTextView = (TextView) findViewById(R.id.name);
		phoneEditText = (EditText) findViewById(R.id.phone);

		numParentsEditText = (EditText) findViewById(R.id.num_parents);
		numBabiesEditText = (EditText) findViewById(R.id.num_babies);

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.title);

		TVUtils.setValue(titleTextView, activityName);

		titleTextView.setText(activityName);

		parentsNumEditText = (EditText) findViewById(R.id.num_parents);
		babiesNumEditText = (EditText) findViewById(R.id.num_babies);

		// 加载用户信息
		if (UserInfoUtil.getUser() != null
				&& UserInfoUtil.getUser().getTrainParentsUser() != null) {
			TVUtils.setValue(nameTextView, UserInfoUtil.getUser()
					.getTrainParentsUser().getNickName());
			TVUtils.setValue(phoneEditText, UserInfoUtil.getUser()
					.getTrainParentsUser().getPhoneNum());
		}

	}

	/**
	 * 初始化顶部控制
	 */
	private void initTopView() {
		topView = (TopView) findViewById(R.id.topview);
		// The top bar's left view shares this click listener, and onClick closes the screen for
		// R.id.top_leftbutton.
		topView.getLeftView().setOnClickListener(this);
		topView.getMidView().setText("报名");
	}

	/**
	 * handlerGetSignUpDetailCallBack:报名. <br/>
	 */
	private void handlerGetSignUpDetailCallBack(Message msg) {
		// msg.obj is expected to be a Map whose resultValue is the server's ReturnVO. The message of a
		// failed sign-up (or of a failed request) is shown; null means success.
		ReturnVO signUpVO = (ReturnVO) ((Map<String, Object>) msg.obj)
				.get("resultValue");
		String signUpresult = signUpVO == null ? "请求失败，请稍后再试"
				: signUpVO.getCode() == 0 ? null
						: TextUtils.isEmpty(signUpVO.getMsg()) ? "请求失败，请稍后再试"
								: signUpVO.getMsg();

		// Any non-empty text here means failure. Both branches dismiss the progress dialog that
		// onClick opened.
		if (signUpresult != null && !TextUtils.isEmpty(signUpresult)) {
			// 提示报名结果
			CommonUI.showToast(this, signUpresult);
			MsgUtil.dismissProgressDialog();
		} else {
			CommonUI.showToast(this, "我已报名");
			MsgUtil.dismissProgressDialog();
			// On success the confirmation screen opens, the plugin's success callback is invoked,
			// and this form finishes.
			SignUpSucceed.openThisActivity(this, "活动");
			Plugin_ActivityDetail.callBackSuccess();
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			if (checkDataForm()) {
				MsgUtil.showProgressDialog(this, "请稍后", null, null);
				// The user id comes from UserInfoUtil.getUser() with no null check, so a logged-in
				// user is required here. The head counts are sent as the trimmed strings typed,
				// not as parsed numbers.
				TrainBCManager
						.getInstance()
						.getSubjectActivityBC()
						.signUpSubject(UserInfoUtil.getUser().getId(),
								activityId,
								nameTextView.getText().toString().trim(),
								phoneEditText.getText().toString().trim(),
								parentsNumEditText.getText().toString().trim(),
								babiesNumEditText.getText().toString().trim(),
								handler, HANDLERWHAT_GET_SIGN_UP_DETAIL);
			}
			break;
		case R.id.top_leftbutton:
			this.finish();
			break;
		}
	}

	/**
	 * Name and phone must be non-blank after trimming. The two head counts may not both be "0" or
	 * empty, in any combination.
	 */
	private boolean checkDataForm() {
		if (TextUtils.isEmpty(nameTextView.getText().toString().trim())) {
			CommonUI.showToast(ActivitySignUpActivity.this, "请填写报名人");
			return false;
		} else if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
			CommonUI.showToast(ActivitySignUpActivity.this, "请填写报名电话");
			return false;
		} else if (((parentsNumEditText.getText().toString().trim().equals("0") || TextUtils
				.isEmpty(parentsNumEditText.getText().toString().trim())) && (babiesNumEditText
				.getText().toString().trim().equals("0") || TextUtils
				.isEmpty(babiesNumEditText.getText().toString().trim())))) {
			CommonUI.showToast(ActivitySignUpActivity.this, "报名人数不能为0");
			return false;
		} else if ((TextUtils.isEmpty(parentsNumEditText.getText().toString()
				.trim()) && TextUtils.isEmpty(babiesNumEditText.getText()
				.toString().trim()))) {
			CommonUI.showToast(ActivitySignUpActivity.this, "报名人数不能为0");
			return false;
		}

		return true;
	}

	/**
	 * openThisActivity:打开此activity. <br/>
	 */
	public static void openThisActivity(Context context, String activityId,
			String activityName) {
		// Both values are put as string extras, which getExtras reads back under the same keys.
		Intent intent = new Intent(context, ActivitySignUpActivity.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("activityName", activityName);
		context.startActivity(intent);
	}
}
