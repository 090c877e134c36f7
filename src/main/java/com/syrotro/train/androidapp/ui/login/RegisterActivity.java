/*
 * Runs a phone-number sign-up screen. A code request passes the number and a code from
 * RadomUtil.CreateRadom(6, 0) to the server and locks the code button for 60 seconds. Submit
 * checks the form against that stored code and number, then sends the user as JSON. Both requests
 * go through a proxied IUserBC, and their results come back as Messages on one Handler, routed by
 * REGISTER_USER or GET_MOBILE_VERIFYCODE. On result code 0 the user is stored in "loginUser"
 * preferences and UserInfoUtil, a broadcast is sent, push is set up and CompleteUserInfoActivity
 * opens.
 */
package com.syrotro.train.androidapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.EditTextUtil;
import com.syrotro.smartfast.android.util.MD5Util;
import com.syrotro.smartfast.android.util.RegexUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.IUserBC;
import com.syrotro.train.androidapp.bc.UserBC;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainParentsUserVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.mine.userinfo.CompleteUserInfoActivity;
import com.syrotro.train.androidapp.utils.RadomUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.Map;

public class RegisterActivity extends TrainBaseActivity implements
		View.OnClickListener {

	private TopView topView;
	private Button register_btn_submit;
	private TextView register_btn_getSecurityCode;
	private EditText register_edt_phoneNum;
	private EditText rigster_security_code;
	private EditText register_edt_password1;
	private CheckBox checkBox;
	private TextView register_protocol;
	private IUserBC userBC;
	private Handler handler;
	private final static int REGISTER_USER = 101;
	private final static int GET_MOBILE_VERIFYCODE = 102;
	/**
	 * Static, so shared by every instance of this activity; null until the first code request, so
	 * any submit before one fails the code check.
	 */
	private static String verifycode;
	/**
	 * Number the last code was requested for; submit also requires the phone field to still equal
	 * it.
	 */
	private String phoneNum = "";
	/**
	 * A single timer reused across requests; start() restarts it from the full 60 seconds.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.train_register);

		AccessServerBCProxy proxy = new AccessServerBCProxy(true);
		userBC = (IUserBC) proxy
				.getProxyInstance(new UserBC());
		// Sixty seconds in one-second ticks; onTick shows whole seconds left, e.g. 59999 ms shows
		// 59.
		time = new TimeCount(60000, 1000);
		initView();
		initHandler();
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they no longer update this screen's views after destroy.
		time.cancel();
		super.onDestroy();
	}

	private void initView() {
		initTopView();
		register_btn_submit = (Button) findViewById(R.id.register_btn_submit);
		register_btn_submit.setOnClickListener(this);
		register_btn_getSecurityCode = (TextView) findViewById(R.id.register_btn_getSecurityCode);
		register_btn_getSecurityCode.setOnClickListener(this);
		register_protocol = (TextView) findViewById(R.id.register_protocol);
		register_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register_protocol.setOnClickListener(this);

		register_edt_phoneNum = (EditText) findViewById(R.id.register_edt_phone);
		rigster_security_code = (EditText) findViewById(R.id.rigster_security_code);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		// The agreement checkbox gates submit; until it is first toggled, the button's state comes
		// from the layout.
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		register_edt_password1 = (EditText) findViewById(R.id.register_edt_password1);

		EditTextUtil.setHintHide(register_edt_phoneNum);
		EditTextUtil.setHintHide(rigster_security_code);
		EditTextUtil.setHintHide(register_edt_password1);
	}

	private void initTopView() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getMidView().setText("注册");
	}

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			disableSubmitButton(isChecked);
		}
	};

	/**
	 * Enables submit when checked and disables it otherwise.
	 */
	private void disableSubmitButton(boolean isChecked) {
		if (isChecked) {
			register_btn_submit.setEnabled(true);
		} else {
			register_btn_submit.setEnabled(false);
		}
	}

	private void initHandler() {
		// Created on the UI thread in onCreate, so results are handled there; unknown what codes
		// are ignored.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case REGISTER_USER:
					dispatchRigsterUser(msg);
					break;
				case GET_MOBILE_VERIFYCODE:
					dispatchGetMobileVerifycode(msg);
					break;

				}
			}

		};
	}

	/**
	 * Expects msg.obj to be a Map holding a ReturnVO under "resultValue". If it is null, nothing
	 * happens and the button stays locked until the timer ends.
	 */
	private void dispatchGetMobileVerifycode(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		if (rv != null) {
			Toast.makeText(RegisterActivity.this, rv.getMsg(),
					Toast.LENGTH_SHORT).show();
			// A nonzero code means the request failed. cancel() does not call onFinish, so it is
			// called directly to reset the label and unlock the button at once.
			if (rv.getCode() != 0) {
				register_btn_getSecurityCode.setClickable(true);
				time.cancel();
				time.onFinish();
			}
		}
	}

	private void dispatchRigsterUser(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		if (rv != null) {
			Toast.makeText(this, rv.getMsg(), Toast.LENGTH_SHORT).show();
			// Only code 0 logs the user in; any other code just shows the server message.
			if (rv.getCode() == 0) {
				SharedPreferences mPerferences = getSharedPreferences(
						"loginUser", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mPerferences.edit();
				editor.putString("userString", rv.getData().toString());
				editor.putBoolean("isLogined", true);
				// commit() writes synchronously, so the stored user is in place before the next
				// screen opens.
				editor.commit();
				UserInfoUtil.setUser(JSON.parseObject(rv.getData().toString(),
						TrainUserVO.class));
				sendBroadcastUpdateUserInfo();
				// Must run after UserInfoUtil.setUser, since it reads the new user's id as the
				// push alias.
				startPush(this, UserInfoUtil.getUser().getId());

				CompleteUserInfoActivity.openThisActivity(RegisterActivity.this.context);
				this.finish();
			}
		}
	}

	private void sendBroadcastUpdateUserInfo() {
		Intent intent = new Intent("action_mine_main");
		intent.putExtra("string_key", "update_user");
		sendBroadcast(intent);
	}

	/**
	 * Checks run in order and stop at the first failure: valid mobile number, password of at least
	 * 8 characters after trim, code equal to the last generated one, then phone unchanged since
	 * the request. For example, requesting a code for one number and then editing the field to
	 * another fails the last check with the code error.
	 */
	private void registerUser() {
		String account = register_edt_phoneNum.getText().toString().trim();
		String code = rigster_security_code.getText().toString().trim();
		String pwd1 = register_edt_password1.getText().toString().trim();
		if (!RegexUtil.isMobilePhoneNumber(account)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			register_edt_phoneNum.requestFocus();
		} else if (pwd1.length() < 8) {
			Toast.makeText(this, "密码不能小于8位数", Toast.LENGTH_SHORT).show();
			register_edt_password1.requestFocus();
		} else if (!code.equals(verifycode)) {
			Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
			rigster_security_code.requestFocus();
		} else if(!phoneNum.equals(register_edt_phoneNum.getText().toString().trim())){
			Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
			rigster_security_code.requestFocus();
		} else {
			TrainParentsUserVO parentUser = new TrainParentsUserVO();
			parentUser.setPhoneNum(account);
			TrainUserVO user = new TrainUserVO();
			user.setAccount(account);
			user.setTrainParentsUser(parentUser);
			// The password is sent as the MD5Util.MD5 of the trimmed text rather than as typed.
			user.setPassword(MD5Util.MD5(pwd1));
			// Registration location is read from the AddressInfo singleton at submit time.
			user.setRegLatitude(AddressInfo.getInstance().getLatitude());
			user.setRegLongitude(AddressInfo.getInstance().getLongitude());
			user.setRegPositionName(AddressInfo.getInstance().getAddr());

			userBC.registerUser(JSONObject.toJSONString(user), handler,
					REGISTER_USER);
		}

	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields.
		if (v.equals(topView.getLeftView())) {
			this.finish();
		} else if (v.equals(register_btn_submit)) {
			registerUser();
		} else if (v.equals(register_btn_getSecurityCode)) {
			if (!RegexUtil.isMobilePhoneNumber(register_edt_phoneNum.getText()
					.toString().trim())) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				register_edt_phoneNum.requestFocus();
			} else {
				// Each request replaces the previous code, so an earlier code no longer passes
				// registerUser.
				verifycode = RadomUtil.CreateRadom(6, 0);
				phoneNum = register_edt_phoneNum.getText()
				.toString().trim();
				userBC.getMobileVerifyCode(register_edt_phoneNum.getText()
						.toString().trim(), verifycode, 0, handler,
						GET_MOBILE_VERIFYCODE);
				// Locked until the timer finishes or the request fails.
				register_btn_getSecurityCode.setClickable(false);
				// Pins the current size so the countdown text does not resize the button.
				register_btn_getSecurityCode
						.setWidth(register_btn_getSecurityCode.getWidth());
				register_btn_getSecurityCode
						.setHeight(register_btn_getSecurityCode.getHeight());
				time.start();

			}
		} else if (v.equals(register_protocol)) {
			Intent intent = new Intent(this, RegisterProtocol.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Resumes JPush, sets the user id as alias with no tags, then initialises it with the
	 * application context.
	 */
	private void startPush(Context context, String userId) { 
		Log.e("RegisterActivity", "startPush !!!");
		JPushInterface.setDebugMode(true); 
		JPushInterface.resumePush(context);
		JPushInterface.setAliasAndTags(context,
				userId, null);
		JPushInterface.init(getApplicationContext());
	}

	/**
	 * An inner class, so it can reach this activity's code button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			register_btn_getSecurityCode.setText("获取验证码");
			register_btn_getSecurityCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			register_btn_getSecurityCode.setText(millisUntilFinished / 1000
					+ "秒");
		}
	}
}
