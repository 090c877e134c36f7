/*
 * Handles sign-in for the app: it shows either a login form or a register prompt, auto-logs in
 * from saved preferences, and forwards users to registration or password recovery. A login goes
 * through userBC with handler and USER_LOGIN; the reply is handled in dispatchUserLogin. On
 * success it saves the user JSON, the login flag and the typed password under the "loginUser"
 * preferences, and fills UserInfoUtil and DataBabyUtil. It then broadcasts an update and binds
 * push to the user id. It also runs a static one-shot listener and may return RESULT_OK before
 * closing. Static helpers let other code check the login flag and open this screen.
 */
package com.syrotro.train.androidapp.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.EditTextUtil;
import com.syrotro.smartfast.android.util.MD5Util;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.OnTouchUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.IUserBC;
import com.syrotro.train.androidapp.bc.UserBC;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.List;
import java.util.Map;

/**
 * 登录界面     
 * 
 */
public class LoginActivity extends TrainBaseActivity implements View.OnClickListener  {
	
	public static final String USER_LOGINOUT="USER_LOGINOUT";
	/**
	 * Request code for ForgetPwdActivity; a RESULT_OK under it is handled like a successful login.
	 */
	public static final int FORGET_PWD_CODE = 102; 	
	private ImageView img;  //顶层top  退出登录后更换时的资源；
	private Handler handler; 
	private TopView topView; 
	/**
	 * Message tag for login replies; both manual and automatic login use it.
	 */
	private final int USER_LOGIN=101;
	private LinearLayout login_lly1 ;   //登陆布局第一种情况（他人分享，可以登陆或注册）
	private RelativeLayout login_lly2;
	private TextView train_login_tv_forgetPwd ;
	private EditText login_edt_phoneNum; 
	private EditText login_edt_password; 
	private Button login_btn_submit ; 	
	private TextView login_btn_submit2 ;  //底层点击 登陆底tv
	private Button  login_btn_register2 ;
	private IUserBC userBC ; // 用户登陆业务类
	/**
	 * When true, a successful login or password reset sets RESULT_OK before finishing, so the
	 * caller can tell the user signed in.
	 */
	private boolean isReturn;
	private ImageView clean_key1,clean_key2;
	private LinearLayout ll_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_login) ;
		AccessServerBCProxy abp = new AccessServerBCProxy(
		        true);
		userBC = (IUserBC) abp.getProxyInstance(new  UserBC()) ;
		isReturn = getIntent().getBooleanExtra("isReturn", false);  //获取intent传参的值，没有值的时候默认false
		initView() ;  //初始化布局
		// initHandler must run before the login check that follows, because auto-login passes
		// handler to userBC.
		initHandler(); //初始化hander
        //判断是否登录
        isLogined();
        
	}

	private void initView() {
		initTopView();
		 ll_bg=(LinearLayout)findViewById(R.id.ll_bg);
		img=(ImageView)findViewById(R.id.img);
		login_lly1=(LinearLayout)findViewById(R.id.login_lly1);
		login_lly2=(RelativeLayout)findViewById(R.id.login_lly2);
		train_login_tv_forgetPwd = (TextView) findViewById(R.id.train_login_tv_forgetPwd);
		train_login_tv_forgetPwd.setOnClickListener(this);
		
		login_btn_submit = (Button)findViewById(R.id.login_btn_submit);
		login_btn_submit.setOnTouchListener(OnTouchUtils.TouchLight);
		login_btn_submit.setOnClickListener(this);
		
		login_edt_phoneNum =(EditText)findViewById(R.id.login_edt_phoneNum);
		login_edt_phoneNum.addTextChangedListener(new KeyEtTextWatcher1());
		login_edt_password =(EditText)findViewById(R.id.login_edt_password);
		login_edt_password.addTextChangedListener(new KeyEtTextWatcher2());
	
		login_btn_register2 = (Button) findViewById(R.id.login_btn_register2);
		login_btn_register2.setOnTouchListener(OnTouchUtils.TouchLight);
		
		login_btn_submit2 =(TextView)findViewById(R.id.login_btn_submit2);
		// Underlined prompt; tapping it switches the register view to the login form in onClick.
		login_btn_submit2.setText(Html.fromHtml("已有账号？<u>马上登录</u>") ) ;
		clean_key1 = (ImageView)findViewById(R.id.clean_key1);
		clean_key2 = (ImageView)findViewById(R.id.clean_key2);
		clean_key1.setOnClickListener(this);
		clean_key2.setOnClickListener(this);
		login_btn_submit2.setOnClickListener(this);
		login_btn_register2.setOnClickListener(this);
		EditTextUtil.setHintHide(login_edt_phoneNum);
		EditTextUtil.setHintHide(login_edt_password);
		
	}

	// 初始化顶层 TopView 元素， 绑定事件
	private void initTopView(){
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getRightView().setText("注册");
		topView.getRightView().setTextColor(Color.WHITE);
		topView.getRightView().setTextSize(18f);
		topView.getRightView().setOnClickListener(this) ;
		// Default title; the login check in onCreate overwrites it with "登录" or "注册" depending on
		// the saved state.
		topView.getMidView().setText("注册");
		
	}
	
	//判断是否登录
		private void isLogined() {
			SharedPreferences shared = getSharedPreferences("loginUser",
					MODE_PRIVATE);
			// The "{}" default parses to an empty TrainUserVO rather than null, so the getters
			// below can be called on a first launch.
			String userString = shared.getString("userString", "{}");
			boolean isLogined = shared.getBoolean("isLogined", false);
			// Three outcomes: a saved login with an id logs in automatically, a saved parent user
			// prefills the login form, and anything else shows the register prompt.
			TrainUserVO user = JSON.parseObject(userString, TrainUserVO.class);
			if (isLogined && user.getId() != null) { // 已登录过则用保存的账号自动登录
				userBC.userLogin(user.getAccount(), user.getPassword(), handler,
						USER_LOGIN);
			} else if (user.getTrainParentsUser() != null) { // 存在用户信息时直接显示其登录信息
				login_lly1.setVisibility(View.VISIBLE);
				login_lly2.setVisibility(View.GONE) ;
				login_edt_phoneNum.setText(user.getTrainParentsUser()
						.getPhoneNum());
				login_edt_phoneNum.setSelection(login_edt_phoneNum.getText()
						.length());
				topView.getRightView().setVisibility(View.VISIBLE);
				topView.getMidView().setText("登录");
				// Prefills the plain password saved by the last successful login.
				login_edt_password.setText(TrainApplication.getInstance()
						.getSharedPreferences("loginUser", MODE_PRIVATE)
						.getString("password", ""));
			} else {
				login_lly1.setVisibility(View.GONE);
				login_lly2.setVisibility(View.VISIBLE);
				topView.getMidView().setText("注册");
				topView.getRightView().setVisibility(View.GONE);
			}

		}

	// 初始化 handler
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismisses the progress dialog for every message, including failed logins.
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case USER_LOGIN :
					dispatchUserLogin(msg);
					break ;
				default:
				}
			}
		};

	}

	// 用户登陆发起后，回调方法的处理
	@SuppressWarnings("unchecked")
	private void dispatchUserLogin(Message msg) {
		// The reply map holds a ReturnVO under "resultValue"; a null value or a non-zero code only
		// shows a toast, if any, and leaves the screen open.
		Map<String, Object> resultData = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) resultData.get("resultValue");
		if (rv != null) {
			Toast.makeText(LoginActivity.this, rv.getMsg(), Toast.LENGTH_SHORT)
					.show();
			if (rv.getCode() == 0) {
				SharedPreferences shared = getSharedPreferences("loginUser",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = shared.edit();
				// The raw reply data is saved as JSON; the login check in onCreate parses it back
				// on the next launch.
				edit.putString("userString", rv.getData().toString());
				edit.putBoolean("isLogined", true);
				// 存储登陆密码
				edit.putString("password", login_edt_password.getText()
						.toString().trim());
				// commit() writes synchronously, so isLogin() sees the new flag as soon as this
				// returns.
				edit.commit();

				TrainUserVO user = JSON.parseObject(rv.getData().toString(),
						TrainUserVO.class);
				// UserInfoUtil is set before the baby data, because the loop below reads the
				// master baby id through UserInfoUtil.getUser().
				UserInfoUtil.setUser(user);
				// 当使用模型时，由于UserInfoUtil中模型数据还未刷新所以同时将模型数据缓存
				if (user.getTrainParentsUser() != null) {
					DataBabyUtil.setLocalBabyInfoList(user
							.getTrainParentsUser().getBabyInfoList()); // 存储模型列表数据
					List<BabyInfoVO> list = DataBabyUtil.getLocalBabyInfoList();
					// Scans every cached baby and selects the one whose id equals the master baby
					// id; if several match, the last one wins.
					if (list != null && UserInfoUtil.getUser().getTrainParentsUser().getMasterBabyId() != null) { // 存在多个模型的情况下存储当前所选的模型
						for (int i = 0; i < list.size(); i++) {
							if (UserInfoUtil.getUser().getTrainParentsUser()
									.getMasterBabyId()
									.equals(list.get(i).getId())) {
								DataBabyUtil.setSelectBaby(list.get(i));
							}
						}
					}
				}
				// 成功存储信息后修改个人中心视图页显示
				sendBroadcastUpdateUserInfo();
				// Binds push to the freshly stored user's id.
				startPush(LoginActivity.this, UserInfoUtil.getUser().getId());
				
				
				// The listener is static and runs at most once; it is cleared right after running
				// so a later login does not repeat it.
				if(mLoginAfter != null){
					mLoginAfter.loginAfter();	
					mLoginAfter = null;
				}
				
				// Both branches finish; only callers that asked for a result get RESULT_OK.
				if (isReturn) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending listener when this screen is destroyed, even if login never succeeded.
		mLoginAfter = null;
	}

	private void sendBroadcastUpdateUserInfo() {
		// 发送广播
		Intent intent = new Intent("action_mine_main");
		// Receivers of "action_mine_main" get "update_user" under "string_key" to refresh user
		// views.
		intent.putExtra("string_key", "update_user");
		sendBroadcast(intent);
	}

	/**
	 * 用户登陆,完善信息
	 */
	private void userLogin() {
		String account = login_edt_phoneNum.getText().toString().trim()	; 
		String password = login_edt_password.getText().toString().trim() ;
		// Only the minimum length is checked here; for example, "abc1234" (7 characters) is
		// rejected before any request is made.
		if(password.length()<8){
			Toast.makeText(this,"请输入8-16位数长度密码",Toast.LENGTH_SHORT).show();
			login_edt_password.requestFocus();
			MsgUtil.dismissProgressDialog() ;
			return ;
		}
		// Sends the MD5 of the typed password, while the unhashed text is what dispatchUserLogin
		// saves under "password".
		userBC.userLogin(account, MD5Util.MD5(password), handler, USER_LOGIN);
		// The dialog is shown after the request is sent; the handler dismisses it when the reply
		// arrives.
		MsgUtil.showProgressDialog(context, "登录中..", handler, null);
			
	}
	@Override
	public void onClick(View v) {
		if (v.equals(topView.getLeftView())) {
			this.finish();
		} else if (v.equals(login_btn_register2)  || v.equals(topView.getRightView())) {
			Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
		} else if (v.equals(train_login_tv_forgetPwd)) {
			Intent intent = new Intent(this,ForgetPwdActivity.class) ;
			startActivityForResult(intent,FORGET_PWD_CODE) ;
		}else if(v.equals(login_btn_submit)){
			userLogin() ; 
		}else if(v.equals(login_btn_submit2)){  //点击 马上登录， 更换样式
			// Switches from the register prompt to the login form and hides the top image.
			ll_bg.setBackgroundColor(getResources().getColor(R.color.white_248));
			img.setVisibility(View.GONE);
			login_lly1.setVisibility(View.VISIBLE);
			login_lly2.setVisibility(View.GONE);
			topView.getMidView().setText("登录");
			topView.getRightView().setVisibility(View.VISIBLE);
		}else if(v.equals(clean_key1)){
			// Clearing the text also fires KeyEtTextWatcher1, which hides the icon; it is also
			// hidden here explicitly.
			login_edt_phoneNum.setText("");
			clean_key1.setVisibility(View.GONE);
		}else if(v.equals(clean_key2)){
			login_edt_password.setText("");
			clean_key2.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful reset counts as signed in; unlike ForgetPwdActivity, other results leave
		// this screen open.
		if (requestCode == FORGET_PWD_CODE && resultCode == RESULT_OK) {
			sendBroadcastUpdateUserInfo();
			// Uses whichever user UserInfoUtil holds at this point.
			startPush(LoginActivity.this, UserInfoUtil.getUser().getId());
			
			if (isReturn) {
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				finish();
			}
		}
	}
	
	/**
	 * 开启极光推送并绑定别名
	 */
	private void startPush(Context context,String userId){
		Log.i("LoginActivity", "startPush !!!");
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		// Sets the user id as alias with null tags, then initializes the push service and resumes
		// it.
		JPushInterface.setAliasAndTags(context, userId, null);
		JPushInterface.init(getApplicationContext());     		// 初始化 JPush
		JPushInterface.resumePush(context);
		
		Log.i("getUser", userId);
	}
	
	/**
	 * 是否已经登录
	 */
	public static boolean isLogin() {
		// Reads the same "isLogined" flag that dispatchUserLogin writes.
		SharedPreferences shared = TrainApplication.getInstance().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
		return shared.getBoolean("isLogined", false);
	}
	
	
	/**
	 * 启动登录页面
	 */
	public static void doLogin(boolean isReturn){
		Intent intent = new Intent(TrainApplication.getInstance(), LoginActivity.class);
		// The application context is not an Activity, so Android requires NEW_TASK to start an
		// activity from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;  // 代码中启动activity和在非activity上下午中一样，需添加标志  
		intent.putExtra("isReturn", isReturn);
		TrainApplication.getInstance().startActivity(intent);
	}
	
	/**
	 * context must be an Activity, or the cast below throws ClassCastException; isReturn is forced
	 * true so the caller receives RESULT_OK on success.
	 */
	public static void doLogin(Context context,int requestCode){
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("isReturn", true);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
	
    /**
     * Static, so it is shared by all instances; set it before opening this screen so it runs after
     * the next successful login.
     */
    private static loginAfterListener mLoginAfter =null;

    public loginAfterListener getLoginAfterListener() {
		return mLoginAfter;
	}

	public static void setLoginAfterListener(loginAfterListener loginAfterListener) {
		mLoginAfter = loginAfterListener;
	}

	public interface loginAfterListener{
        public void loginAfter();
    }
    
    
    //清除用户名密码
    private class KeyEtTextWatcher1 implements TextWatcher{

		@Override
		public void afterTextChanged(Editable editable) {   // 文本字符改变之后的回调方法
			// Shows the clear icon only when the trimmed text is non-empty; for example, "   "
			// keeps it hidden.
			if(editable!=null){
				String s=editable.toString(); // 当利用editer.setText()设置空值时候，会出现一个 文本变化，（回调监听）
				if(s!=null && s.trim().length()>0){
					clean_key1.setVisibility(View.VISIBLE);
				}else{
					clean_key1.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,			
				int after) {//文本字符串改变之前的回调方法
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) { //文本字符改变时的回调方法
			
		}
    	
    }
    
    private class KeyEtTextWatcher2 implements TextWatcher{

		@Override
		public void afterTextChanged(Editable editable) {   // 文本字符改变之后的回调方法
			// Same rule for the password field and its clear icon clean_key2.
			if(editable!=null){
				String s=editable.toString(); // 当利用editer.setText()设置空值时候，会出现一个 文本变化，（回调监听）
				if(s!=null && s.trim().length()>0){
					clean_key2.setVisibility(View.VISIBLE);
				}else{
					clean_key2.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,			
				int after) {//文本字符串改变之前的回调方法
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) { //文本字符改变时的回调方法
			
		}
    	
    	
    	
    }
    
}
