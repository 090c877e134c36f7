/*
 * Lets a user who forgot the password prove ownership of a phone number before moving on to
 * ResetPasswordActivity. Tapping the get-code control checks the number, creates a code locally,
 * sends it with the number through userBC, and starts a 60-second countdown that keeps the control
 * unclickable. The server's reply comes back on the handler. The next button proceeds only when
 * the typed code and number both match the values saved at request time. After the reset screen
 * returns, its success is passed back to the caller and this screen closes.
 */
package com.syrotro.train.androidapp.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.EditTextUtil;
import com.syrotro.smartfast.android.util.RegexUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.IUserBC;
import com.syrotro.train.androidapp.bc.UserBC;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.utils.RadomUtil;

import java.util.Map;

/**
 * 新登陆界面中的忘记密码
 */
public class ForgetPwdActivity extends TrainBaseActivity implements
		View.OnClickListener {

	private TopView topView;
	private TextView forget_btn_getVerifyCode ;
	private EditText forget_edt_phoneNum ;
	private EditText forget_edt_verifyCode ;
	private Button  train_forget_password_next;
	private Handler handler;
	private IUserBC userBC;
	private TimeCount time;
	/**
	 * Tag passed to userBC with each code request; the handler routes only messages carrying this
	 * `what` value to dispatchGetMobileVerifycode.
	 */
	private final int GET_MOBILE_VERIFYCODE = 101;
	/**
	 * Static, so every instance shares it, and it is null until a code is first requested;
	 * `equals(null)` is false, so the next button cannot pass before a request.
	 */
	private static String verifyCode;
	/**
	 * Starts empty and is set only when a code is requested, so changing the number after
	 * requesting makes the match check in onClick fail.
	 */
	private String phoneNum="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_forget_password) ;
		AccessServerBCProxy abp = new AccessServerBCProxy(true);
		userBC = (IUserBC) abp.getProxyInstance(new UserBC());
		// Counts down 60000 ms in 1000 ms steps; onTick and onFinish update the get-code control's
		// label.
		time=new TimeCount(60000,1000);
		initView();
		initHandler();
	}
	
	private void initView(){
		initTopView();
		forget_btn_getVerifyCode = (TextView) findViewById(R.id.forget_btn_getVerifyCode);
		forget_btn_getVerifyCode.setOnClickListener(this);
		forget_edt_phoneNum = (EditText) findViewById(R.id.forget_edt_phoneNum);
		forget_edt_verifyCode = (EditText)findViewById(R.id.forget_edt_verifyCode);
		train_forget_password_next = (Button) findViewById(R.id.train_forget_password_next);
		train_forget_password_next.setOnClickListener(this);
		EditTextUtil.setHintHide(forget_edt_phoneNum);
		EditTextUtil.setHintHide(forget_edt_verifyCode);
	}
	
	private void initTopView(){
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().requestFocus();
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getMidView().setText("忘记密码");
	}
	
	private void initHandler() {
		// Created in onCreate on the UI thread, so replies posted by userBC are handled on that
		// thread and may touch views directly.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GET_MOBILE_VERIFYCODE:
					dispatchGetMobileVerifycode(msg) ;
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Reads the ReturnVO under "resultValue" in the reply map; a null value leaves the countdown
	 * running with no toast.
	 */
	private void dispatchGetMobileVerifycode(Message msg){
		Map<String, Object> resultData = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) resultData.get("resultValue");
		if (rv != null) {
			Toast.makeText(ForgetPwdActivity.this, rv.getMsg(), Toast.LENGTH_SHORT).show();
			// A non-zero code is treated as failure; cancel() does not run onFinish, so it is
			// called directly to restore the label and clickability at once.
			if (0 != rv.getCode()) {
				forget_btn_getVerifyCode.setClickable(true);
				time.cancel();
				time.onFinish();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(topView.getLeftView())) {
			this.finish();
		}else if(v.equals(train_forget_password_next)){
			if(!RegexUtil.isMobilePhoneNumber(forget_edt_phoneNum.getText().toString().trim())){
				Toast.makeText(ForgetPwdActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				forget_edt_phoneNum.requestFocus();
			}else if(!(forget_edt_verifyCode.getText().toString().trim().equals(verifyCode) && phoneNum.equals(forget_edt_phoneNum.getText().toString().trim()))){
				Toast.makeText(ForgetPwdActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				forget_edt_verifyCode.requestFocus();
			}else{
				Intent intent = new Intent(ForgetPwdActivity.this,ResetPasswordActivity.class);
				intent.putExtra("title", "重置密码");
				intent.putExtra("phoneNum",forget_edt_phoneNum.getText().toString().trim());
				// Request code 102 is the value onActivityResult checks for.
				startActivityForResult(intent, 102);
			}
		}else if(v.equals(forget_btn_getVerifyCode)){
			if(!RegexUtil.isMobilePhoneNumber(forget_edt_phoneNum.getText().toString().trim())){
				Toast.makeText(ForgetPwdActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				forget_edt_phoneNum.requestFocus();
			}else{
				// The code and number are stored before the request is sent, so a later tap on
				// next compares against this request even before the reply arrives.
				verifyCode = RadomUtil.CreateRadom(6, 0);
				phoneNum = forget_edt_phoneNum.getText().toString().trim();
				userBC.getMobileVerifyCode(forget_edt_phoneNum.getText().toString().trim(), verifyCode, 1, handler, GET_MOBILE_VERIFYCODE);
				forget_btn_getVerifyCode.setClickable(false);
				// Fixes the current width and height so the changing countdown text does not
				// resize the control.
				forget_btn_getVerifyCode.setWidth(forget_btn_getVerifyCode.getWidth());
				forget_btn_getVerifyCode.setHeight(forget_btn_getVerifyCode.getHeight());
				time.start();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reset returns RESULT_OK to the caller, which LoginActivity checks
		// under its own request code.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
		// Closes on any result, including a cancelled reset.
		this.finish();
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks do not update the control after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			forget_btn_getVerifyCode.setText("获取验证码");
			forget_btn_getVerifyCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds remaining, e.g. 45300 ms shows "45秒".
			forget_btn_getVerifyCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	
}
