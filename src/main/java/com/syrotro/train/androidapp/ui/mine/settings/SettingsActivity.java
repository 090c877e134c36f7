/*
 * Drives the settings screen: it binds the setting rows, shows or hides the rows that depend on
 * login state, and sends each row click to a screen, a dialog or logout. On creation it asks
 * SettingServiceBC, through an AccessServerBCProxy, for the newest version, passing it the handler
 * and CHECK_VERSION. The handler compares the reply with the installed version name and calls
 * updateToDo, which switches the update row and may open ViewAppVersionDialog. The version field
 * and versionCanClick carry that reply to later clicks on the update row. A login started from
 * here returns through onActivityResult, which recomputes the view state.
 */
package com.syrotro.train.androidapp.ui.mine.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.PhoneBaseInfo;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.ISettingServiceBC;
import com.syrotro.train.androidapp.bc.SettingServiceBC;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.VersionVo;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.login.RegisterProtocol;
import com.syrotro.train.androidapp.ui.login.ResetPasswordActivity;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.Map;

/**
 * 设置页面
 */
public class SettingsActivity extends TrainBaseActivity implements View.OnClickListener {
	/**
	 * Request code given to LoginActivity.doLogin; onActivityResult refreshes the screen only for
	 * this code together with RESULT_OK.
	 */
	private static final int REQUESTCODE_LOGIN = 1001;
	private static final int CHECK_VERSION = 1001;
	
	private TopView topView;
	private RelativeLayout msgPush,userFeedback,versionUpdate,userAgreement,userPassword,aboutUs;
	/**
	 * Created in initHandler and handed both to the version request and to ViewAppVersionDialog,
	 * which posts its cancel message here.
	 */
	private Handler handler = null;
	private ISettingServiceBC settingServiceBC;
	/**
	 * Set only when a reply's version differs from the installed one, and null until then, so
	 * updateVersion cannot open the dialog before such a reply.
	 */
	private VersionVo version = null;
	private boolean versionCanClick = false;
	private TextView settingVersionUpdateHasNewText;
	private TextView settingVersionUpdateNoNewText;
	private TextView settingVersionUpdateMyArrowRight;

	private Button setting_btn_loginout;
	private LinearLayout LLLinePwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dialog_layout);
		// Order matters: initView binds the views before any reply reaches updateToDo, and
		// initHandler runs before check so the request gets the handler rather than null.
		initView();
		initBC();
		initHandler();
		check();
	}
	private void check(){
		settingServiceBC.getNewVersion("train", "android", String.valueOf(Build.VERSION.RELEASE),
				PhoneBaseInfo.getAppVersionName(context), handler, CHECK_VERSION);
	}
	private void initHandler() {
		this.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHECK_VERSION:
					// The reply is read as a map in msg.obj, and only its resultValue entry is
					// used. A missing value, a null ReturnVO or a non-zero code all end in the
					// no-update state.
					Object value = ((Map<String,Object>)msg.obj).get("resultValue");
					if(value != null){
						ReturnVO  returnVO = (ReturnVO)value;
						if(returnVO != null){
							if(returnVO.getCode() == 0){
								// When the code is 0 but the data or the parsed VersionVo is null,
								// no branch runs and the row keeps its current state.
								if(returnVO.getData() != null){
									VersionVo version = JSON.parseObject(returnVO.getData().toString(), VersionVo.class);
									if(version != null){
										String localVersion = PhoneBaseInfo.getAppVersionName(context);
										String latestVersion = version.getNewVersion();
										// Plain string equality: installed "2.1.0" against latest
										// "2.1.0" means no update, while "2.1.0" against "2.2.0",
										// or any other differing text, stores the reply and shows
										// the update.
										if(localVersion.equals(latestVersion)){
											updateToDo(false);
										}else{
											// Stored before updateToDo(true), which passes this
											// field to the dialog it opens.
											SettingsActivity.this.version = version;
											updateToDo(true);
										}
									}
								}
							}else{
								updateToDo(false);
							}
						}else{
							updateToDo(false);
						}
					}else{
						updateToDo(false);
					}
					break;
				}
				// Messages with other what values, such as ViewAppVersionDialog's
				// CANCEL_UPGRADE_VERSION, match no case and only reach the base handler.
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * With an update, the new-version text and arrow show and the row becomes clickable. Without
	 * one, only the no-update text shows and clicks are turned off.
	 */
	private void updateToDo(boolean have){
		if(have){
			settingVersionUpdateNoNewText.setVisibility(View.GONE);
			settingVersionUpdateHasNewText.setVisibility(View.VISIBLE);
			settingVersionUpdateMyArrowRight.setVisibility(View.VISIBLE);
			versionCanClick = true;
			versionUpdate.setClickable(true);
			// a reply that comes after the screen was left shows no dialog
			if (!isFinishing()) {
				new ViewAppVersionDialog(context, version, handler).show();
			}
		}else{
			settingVersionUpdateNoNewText.setVisibility(View.VISIBLE);
			settingVersionUpdateHasNewText.setVisibility(View.GONE);
			settingVersionUpdateMyArrowRight.setVisibility(View.GONE);
			versionCanClick = false;
			versionUpdate.setClickable(false);
		}
	}
	private void initBC() {
		AccessServerBCProxy proxy = new AccessServerBCProxy(false);
		settingServiceBC = (ISettingServiceBC)proxy.getProxyInstance(new SettingServiceBC());
	}
	
	/**
	 * Runs again after a successful login, so every visibility choice here is recomputed from the
	 * current user. It ends in the no-update state until a reply says otherwise.
	 */
	private void initView() {
		topView = (TopView)findViewById(R.id.top_view);
		topView.getMidView().setText("设置");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		
		msgPush = (RelativeLayout)findViewById(R.id.setting_msg_push);
		userFeedback = (RelativeLayout)findViewById(R.id.setting_user_feedback);
		
		versionUpdate = (RelativeLayout)findViewById(R.id.setting_version_update);
		settingVersionUpdateHasNewText = (TextView)findViewById(R.id.setting_version_update_has_newtext);
		settingVersionUpdateNoNewText = (TextView)findViewById(R.id.setting_version_update_no_newtext);
		settingVersionUpdateMyArrowRight = (TextView)findViewById(R.id.setting_version_my_arrow_right);
		
		userAgreement = (RelativeLayout)findViewById(R.id.setting_user_agreement);
		
		userPassword = (RelativeLayout)findViewById(R.id.setting_user_password);
		aboutUs = (RelativeLayout)findViewById(R.id.setting_about_us);
		
		setting_btn_loginout = (Button) findViewById(R.id.setting_btn_loginout);
		LLLinePwd = (LinearLayout) findViewById(R.id.line_password);
		if(UserInfoUtil.getUser() == null){
			setting_btn_loginout.setVisibility(View.GONE);
		}else{
			setting_btn_loginout.setVisibility(View.VISIBLE);
		}
		msgPush.setOnClickListener(this);
		userFeedback.setOnClickListener(this);
		versionUpdate.setOnClickListener(this);
		// The update row gets a listener but starts unclickable; only updateToDo(true) makes it
		// clickable.
		versionUpdate.setClickable(false);
		userAgreement.setOnClickListener(this);
		userPassword.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		setting_btn_loginout.setOnClickListener(this);

		String userId = UserInfoUtil.getUserId();
		// The password row and its divider depend on the user id, not on the user object, so an
		// empty id hides both.
		if (StringUtil.isEmptyString(userId)){
			userPassword.setVisibility(View.GONE);
			LLLinePwd.setVisibility(View.GONE);
		}else{
			userPassword.setVisibility(View.VISIBLE);
			LLLinePwd.setVisibility(View.VISIBLE);
		}

		updateToDo(false);
	}

	public static void openThisActivity(Context context){
		Intent intent = new Intent(context,SettingsActivity.class);
		context.startActivity(intent);
	}
	
	public void onClick(View v) {/**用户消息设置*/
		switch(v.getId()){
		case R.id.setting_msg_push:
			openMsgSettings();
			break;
			/**意见反馈*/
		case R.id.setting_user_feedback :
			openFeedBackDialog();
			break;
		case R.id.setting_user_password:/**password*/
			openPasswordEditActivity();
			break;
			/**用户使用协议*/
		case R.id.setting_user_agreement:
			openRegisterProtocolAcvitity();
			break;
		case R.id.setting_version_update:/**版本更新*/
			updateVersion();
			break;
		case R.id.setting_about_us:/**关于我们*/
			new AboutUsDialog(context).show();
			TrainUmengUtils.onEvent(context, "My_AboutUs");
			break;
		case R.id.setting_btn_loginout:
			logout();
			break;
		case R.id.top_leftbutton:
			this.finish();
			break;
		}
	}
	/**
	 * 用户消息设置
	 */
	private void openMsgSettings(){
		// Opens message settings only when checkUserLogin returns true; unlike feedback and
		// password, this method launches no login screen itself.
		if(UserInfoUtil.checkUserLogin()){
			SettingMsgActivity.openThisActivity(context);
		}
	}
	/**
	 * 意见反馈
	 */
	private void openFeedBackDialog(){
		// An empty user id starts login with REQUESTCODE_LOGIN. On return only the screen state is
		// refreshed, and the feedback dialog is not opened.
		if(StringUtil.isEmptyString(UserInfoUtil.getUserId())){
			LoginActivity.doLogin(this, REQUESTCODE_LOGIN);
		}else{
			new UserFeedBackDialog(context).show();
			TrainUmengUtils.onEvent(context, "My_Feedback");
		}
	}
	/**
	 *密码修改
	 */
	private void openPasswordEditActivity(){
		if(StringUtil.isEmptyString(UserInfoUtil.getUserId())){
			LoginActivity.doLogin(this, REQUESTCODE_LOGIN);
		}else{
			ResetPasswordActivity.openThisActivity(context);
			TrainUmengUtils.onEvent(context, "My_Password");
		}
	}
	/**
	 * 版本更新
	 */
	private void updateVersion(){
		// Both checks are needed, and both hold only after a reply with a differing version, so
		// the row reopens the dialog that was shown automatically.
		if(version != null){
			if(this.versionCanClick){
				new ViewAppVersionDialog(context, version, handler).show();
				TrainUmengUtils.onEvent(context, "My_VersionUpdate");
			}
		}
	}
	/**
	 * 退出登录
	 */
	private void logout(){
		/**1:清除userInfoUtil里面的user对象信息*/
		UserInfoUtil.setUser(null);
		
		/**2.清除SharedPreferences里面user信息*/
		SharedPreferences sp = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		// Only the isLogined flag is written; commit stores it synchronously before the screen
		// changes.
		spEditor.putBoolean("isLogined", false);
		spEditor.commit();
		setting_btn_loginout.setVisibility(View.GONE);
		// Broadcast so any receiver of action_mine_main can refresh its user display; the extra
		// names the kind of update.
		Intent loginOut = new Intent("action_mine_main");
		loginOut.putExtra("string_key", "update_user");
		sendBroadcast(loginOut);
		// Hides the same rows that initView hides for an empty user id, without reading
		// UserInfoUtil again.
		userPassword.setVisibility(View.GONE);
		LLLinePwd.setVisibility(View.GONE);
		CommonUI.showToast(context, "退出成功");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE_LOGIN == requestCode
				&& RESULT_OK == resultCode) {
			initView();
		}
	}
	
	private void openRegisterProtocolAcvitity(){
		Intent intent = new Intent(context, RegisterProtocol.class);
		intent.putExtra("title", "用户协议");
		startActivity(intent);
		TrainUmengUtils.onEvent(context, "My_UserAgreement");
	}
}
