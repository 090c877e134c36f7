/*
 * Sets a new password in one of two modes chosen by the "phoneNum" extra. With the extra, the
 * old-password field is hidden and forgetPassword is called for that number. Without it, the MD5
 * of the typed old password must match the cached user's password, and changePassword is called
 * with the user id. The result arrives on the handler as CHANGE_PASSWORD. On code 0 the returned
 * user replaces UserInfoUtil's user and the stored "userString", RESULT_OK is set and the screen
 * closes.
 */
package com.syrotro.train.androidapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.EditTextUtil;
import com.syrotro.smartfast.android.util.MD5Util;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.IUserBC;
import com.syrotro.train.androidapp.bc.UserBC;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.Map;

public class ResetPasswordActivity extends TrainBaseActivity implements
		View.OnClickListener {

	private TopView topView;
	private Button reset_password_btn_submit;
	private EditText reset_password_edt_password1;
	private EditText reset_password_edt_password2;

	private IUserBC userBC;
	private Handler handler;
	/**
	 * Null selects change-password mode; set, it selects reset by phone number.
	 */
	private String phoneNum;
	private final static int CHANGE_PASSWORD = 101;
	/**
	 * Snapshot of the logged-in user taken at onCreate; its password field is compared in
	 * chagePassword.
	 */
	private TrainUserVO user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.train_reset_password);

		AccessServerBCProxy proxy = new AccessServerBCProxy(true);
		userBC = (IUserBC) proxy
				.getProxyInstance(new UserBC());

		phoneNum = getIntent().getStringExtra("phoneNum");
		user = UserInfoUtil.getUser();

		initView();
		initHandler();
	}

	private void initView() {
		initTopView();

		reset_password_btn_submit = (Button) findViewById(R.id.reset_password_btn_submit);
		reset_password_btn_submit.setOnClickListener(this);

		reset_password_edt_password1 = (EditText) findViewById(R.id.reset_password_edt_password1);
		reset_password_edt_password2 = (EditText) findViewById(R.id.reset_password_edt_password2);
		// In phone mode no old password is asked for, so its field is hidden.
		if (phoneNum != null) {
			reset_password_edt_password1.setVisibility(View.GONE);
		}

		EditTextUtil.setHintHide(reset_password_edt_password1);
		EditTextUtil.setHintHide(reset_password_edt_password2);
	}

	private void initTopView() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		// Uses the "title" extra when present, else a default heading.
		topView.getMidView().setText(
				getIntent().getStringExtra("title") == null ? "修改密码"
						: getIntent().getStringExtra("title"));
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CHANGE_PASSWORD:
					dispatchChagePassword(msg);
					break;
				}
			}

		};
	}

	private void dispatchChagePassword(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		if (rv != null) {
			Toast.makeText(this, rv.getMsg(), Toast.LENGTH_SHORT).show();
			if (rv.getCode() == 0) {
				// refresh UserInfoUtil
				UserInfoUtil.setUser(JSON.parseObject(rv.getData().toString(),
						TrainUserVO.class));
				// Stores the parsed user re-serialized by fastjson, not the raw data string;
				// "isLogined" is left untouched.
				String userString = JSONObject.toJSONString(UserInfoUtil
						.getUser());
				saveUser(userString);
				
				setResult(RESULT_OK);
				this.finish();
			}
		}
	}

	private void chagePassword() {
		String password1 = reset_password_edt_password1.getText().toString()
				.trim();
		String password2 = reset_password_edt_password2.getText().toString()
				.trim();
		// The old-password check applies only when phoneNum is null; a null cached user also fails
		// it, so changePassword below is only reached with a user.
		if (phoneNum == null && (user == null
				|| !MD5Util.MD5(password1).equals(user.getPassword()))) {
			Toast.makeText(this, "旧密码不正确", Toast.LENGTH_SHORT).show();
			reset_password_edt_password1.requestFocus();
		} else if (password2.length() < 8) {
			Toast.makeText(this, "密码不能小于8位数", Toast.LENGTH_SHORT).show();
			reset_password_edt_password2.requestFocus();
		} else {
			// An empty phoneNum passes the check above, since it is not null, yet still takes the
			// changePassword branch here.
			if (phoneNum != null && phoneNum.length() > 0) {
				userBC.forgetPassword(phoneNum, MD5Util.MD5(password2),
						handler, CHANGE_PASSWORD);
			} else {
				userBC.changePassword(user.getId(), MD5Util.MD5(password2),
						handler, CHANGE_PASSWORD);
			}
		}
	}
	
	private void saveUser(String userString){
		SharedPreferences mPerferences = getSharedPreferences(
				"loginUser", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPerferences.edit();
		editor.putString("userString", userString);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(topView.getLeftView())) {
			this.finish();
		} else if (v.equals(reset_password_btn_submit)) {
			chagePassword();
		}
	}
	
	/**
	 * Starts without extras, so the screen opens in change-password mode with the default title.
	 */
	public static void openThisActivity(Context context){
		Intent intent = new Intent(context, ResetPasswordActivity.class);
		context.startActivity(intent);
	}

}
