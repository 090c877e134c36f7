/*
 * Shows the splash screen and decides where the app goes next. On the first launch it opens the
 * guide pages and finishes; on later launches it asks the server for the newest app version and
 * waits for the reply on a Handler. If an upgrade dialog is shown, the main screen opens only
 * after that dialog sends a cancel message; otherwise it opens after a one-second delay. Before
 * opening it, cached user and baby data are restored from the "loginUser" preferences and a
 * background auto-login starts. Every launch also records the screen size and starts location
 * updates, and each stop registers the push alias.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.PhoneBaseInfo;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.ISettingServiceBC;
import com.syrotro.train.androidapp.bc.IUserBC;
import com.syrotro.train.androidapp.bc.SettingServiceBC;
import com.syrotro.train.androidapp.bc.UserBC;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.VersionVo;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainParentsUserVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.mine.settings.ViewAppVersionDialog;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 此页面是导航页面.</br>
 *
 *
 */
public class SplashActivity extends TrainBaseActivity {
	/**
	 * Handler message code that restores cached data and opens the main screen.
	 */
	private final int FINISH_ACTIVITY=1002;
	/**
	 * Handler message code for the reply to the background auto-login.
	 */
	private final int USER_LOGIN=101;
	private IUserBC userBC;
	/**
	 * Created in initHandler before any server call, because both the version check and the
	 * auto-login post their replies here.
	 */
	private Handler handler;
	/**
	 * Not created here; it is the client held by TrainApplication.
	 */
	private LocationClient mLocClient;   //百度地图位置客户定位客户端

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_splash_screen);
		SharedPreferences settings = getSharedPreferences("loginUser", MODE_PRIVATE);
	    Boolean isFirstTime = settings.getBoolean("isFirstTime", true);
	    // The flag defaults to true, so a missing key counts as a first launch; the guide starts
	    // and false is saved, and the version check and auto-login are skipped on this launch.
	    if (isFirstTime){
	    	this.initGuide();
			SharedPreferences.Editor editor=settings.edit();
			editor.putBoolean("isFirstTime", false);
			editor.commit();
			this.finish();
	    }else{
	    	this.initData();
	    }
	    // 获取屏幕宽高
	    calScreenSize();
	    // These steps still run on the first-launch path after finish(), so location updates start
	    // on every launch.
	    mLocClient = ((TrainApplication)getApplication()).mLocationClient;
	    setLocationOption();
	    mLocClient.start();
	}
	
    /**
     * 计算屏幕尺寸
     */
    private void calScreenSize() {
        // Screen width and height go onto the application singleton for other screens to read.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        TrainApplication.getInstance().ScreenWidth = mScreenWidth;
        TrainApplication.getInstance().ScreenHeight = mScreenHeight;
    }

	public void onResume() {
		JPushInterface.onResume(getApplicationContext());
		super.onResume();
	}

	public void onPause() {
		// JPush Receive
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
	}
	 /**
	  * On each stop the push alias is set to the current user's id, or to an empty string when
	  * UserInfoUtil has no user.
	  */
	 @Override
    protected void onStop() {
		TrainUserVO user = UserInfoUtil.getUser();
		if(user != null){
			String userId = user.getId();
			startPush(getApplicationContext(), userId);
		}else{
			startPush(getApplicationContext(), "");
		}
		 super.onStop();
    }
	
	/**
	 * 设置请求位置的时间间隔及精度
	 */
	private void setLocationOption(){
		// The options must be set before mLocClient.start() in onCreate.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);			 				//是否打开GPS
		option.setCoorType("gcj02");		 				//设置返回值的坐标类型。
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setScanSpan(2000);			 				//设置发起定位请求的间隔时间为2000ms
		option.setIsNeedAddress(true);		 				//返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
	}
	
	private void startPush(Context context,String userId){
		Log.e("SplashActivity", "startPush !!!");
		//设置用户ID，方便以后向指定的用户推送消息 
		Log.i("userId", userId);
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		// Tags are passed as null, so only the alias is set.
		JPushInterface.setAliasAndTags(context, userId ,null);
		Log.i("JPushInterface.getConnectionState(getApplicationContext())", JPushInterface.getConnectionState(getApplicationContext())+"");
		JPushInterface.init(context);     	// 初始化 JPush
		JPushInterface.resumePush(context);
	}

	private void initGuide() {
		// The four drawables are passed to GuideActivity in this order as its pages.
		ArrayList<Integer> items = new ArrayList<Integer>();
        items.add(R.drawable.guide_item1);
        items.add(R.drawable.guide_item2);
        items.add(R.drawable.guide_item3);
        items.add(R.drawable.guide_item4);
		Intent aboutIntent = new Intent(this, GuideActivity.class);
		aboutIntent.putExtra("guideResourceIds", items);
		aboutIntent.putExtra("targetIntentAction", "TrainMainActivity");
		startActivity(aboutIntent);
	}

	private void initData() {
		AccessServerBCProxy proxy = new AccessServerBCProxy(true);
		// Kept in a field because the FINISH_ACTIVITY branch later uses it for the auto-login.
		userBC=(IUserBC)proxy.getProxyInstance(new UserBC());
		// Must run before getNewVersion, which needs this.handler to post its reply.
		this.initHandler();
		    ISettingServiceBC settingServiceBC=(ISettingServiceBC)proxy.getProxyInstance(new SettingServiceBC());
		    // The reply arrives on the handler created above.
		    settingServiceBC.getNewVersion("train", "android", String.valueOf(Build.VERSION.RELEASE),
					PhoneBaseInfo.getAppVersionName(this.context), this.handler, ViewAppVersionDialog.CHECK_VERSION);
		      
	}
	private void initHandler(){
		// Built with the no-argument constructor on the UI thread, so every reply is handled on
		// that thread.
		handler=new Handler(){
			 	@Override
	             public void handleMessage(Message msg) {
	                	// The login reply comes after finish() was called in the FINISH_ACTIVITY
	                	// branch, so this only updates stored preferences and the in-memory user.
	                	if(msg.what==USER_LOGIN){  // 自动登陆 
	                		@SuppressWarnings("unchecked")
							Map<String, Object> result=(Map<String, Object>)msg.obj;
	                	    ReturnVO rv=(ReturnVO)result.get("resultValue");
							// Only a code of 0 is saved as a login, so a failed login leaves the
							// cached user and isLogined as they were.
							if(rv!=null && rv.getCode() == 0){
								SharedPreferences settings = getSharedPreferences("loginUser", MODE_PRIVATE);
							    SharedPreferences.Editor editor=settings.edit();
							    editor.putString("userString", rv.getData().toString());
							    editor.putBoolean("isLogined", true);
							    editor.commit();
							    initUser(rv.getData().toString());
							}
	                	}if(msg.what==FINISH_ACTIVITY){  //启动mainActivity，关闭当前
	                		Intent intent= new Intent();
	                		SharedPreferences settings = getSharedPreferences("loginUser", MODE_PRIVATE);
	                		// Both strings default to "{}", which is why the checks below need a
	                		// length above 2.
	                		String userString=settings.getString("userString", "{}");
	                		String babyString=settings.getString("babyString", "{}");
	                		boolean  isLogined=settings.getBoolean("isLogined", false);
	                		if (babyString != null && babyString.length() > 2){
	                			TrainParentsUserVO parentsUserVO = JSON.parseObject(babyString, TrainParentsUserVO.class);
	                			DataBabyUtil.setLocalBabyInfoList(parentsUserVO.getBabyInfoList());
	                			// The baby data is moved into DataBabyUtil once and then removed,
	                			// so a later launch does not load it again.
	                			settings.edit().remove("babyString").commit();
	                		}
	                		if(userString!=null && userString.length()>2){
	                			TrainUserVO cachedUser= JSON.parseObject(userString, TrainUserVO.class);
	                			List<BabyInfoVO> babyInfoList = DataBabyUtil.getLocalBabyInfoList();
	                			// The cached user is applied at once through initUser while
	                			// userLogin refreshes it in the background; both need a stored id
	                			// and isLogined.
	                			if(isLogined==true  && cachedUser.getId()!=null){
	                				userBC.userLogin(cachedUser.getAccount(), cachedUser.getPassword(), handler, USER_LOGIN);
									initUser(userString);
	                			}else if (isLogined==false && ListUtils.isNotNull(babyInfoList) && cachedUser.getTrainParentsUser() != null
	                					&& cachedUser.getTrainParentsUser().getMasterBabyId() != null){
	                				/*缓存babId 到内存*/
	                				for(int i = 0; i < babyInfoList.size(); i++){
	                					// Any baby whose id equals the master baby id is selected;
	                					// if none matches, nothing is selected.
	                					if(cachedUser.getTrainParentsUser().getMasterBabyId().equals(babyInfoList.get(i).getId())){
	                						DataBabyUtil.setSelectBaby(babyInfoList.get(i));
	                					}
	                				}
	                			}
	                		 }
	                		// The main screen opens whether or not any cached data was found.
	                		intent.setClass(SplashActivity.this,TrainMainActivity.class);
							startActivity(intent);
							SplashActivity.this.finish();
							overridePendingTransition(R.anim.splash_fade_in,
									R.anim.splash_fade_out);
	                	}
	                	else if(msg.what==ViewAppVersionDialog.CHECK_VERSION){
	                		@SuppressWarnings("unchecked")
							Map<String, Object> result=(Map<String, Object>)msg.obj;
	                		ReturnVO rv=(ReturnVO)result.get("resultValue");
	                		boolean isUpgrade = false;
	                		// A failed or empty reply leaves isUpgrade false, so the app goes on
	                		// to the main screen after the delay.
	                		if (rv != null && rv.getCode() == 0) {
	                			VersionVo version = JSON.parseObject(
										rv.getData().toString(), VersionVo.class);
	                			if (version != null) {
	                				String currClintVersion = PhoneBaseInfo.getAppVersionName(context);
	                				String newVersion = version.getNewVersion();
	                				// Versions are compared as strings: "1.2" against "1.3" shows
	                				// the dialog, and "1.3" against "1.3" goes straight to the
	                				// delay.
	                				if (!currClintVersion.equals(newVersion)) {
	                					// a reply that comes after the splash was left shows no dialog
	                					if (!isFinishing()) {
	                						new ViewAppVersionDialog(context, version, handler).show();
	                					}
	                					isUpgrade = true;
	                				}
	                			}
	                		}
	                		// When the dialog is shown, the main screen is not opened from here;
	                		// it waits for a later message such as CANCEL_UPGRADE_VERSION.
	                		if (!isUpgrade) {
								// Posted with delayMillis, so the splash stays about one second
								// before the main screen opens.
								Message tmpMsg = handler
										.obtainMessage(FINISH_ACTIVITY);
								handler.sendMessageDelayed(tmpMsg, delayMillis);
							}
	                	}else if(msg.what==ViewAppVersionDialog.CANCEL_UPGRADE_VERSION){
	                		//忽略不处理了				        
							Message tmpMsg = handler.obtainMessage(FINISH_ACTIVITY);
							// A delay of 0 opens the main screen as soon as the dialog is
							// dismissed.
							handler.sendMessageDelayed(tmpMsg, 0);
	                	}
	             }

	     };
	}
	
	/**
	 * Time in milliseconds between a version check with no upgrade and the main screen, here 1000.
	 */
	long delayMillis = 1000;
	
	
	/**
	 * 初始化用户信息
	 * @param userString 用户信息
	 */
	private void initUser(String userString){
		// Sets the global user first; every check below reads the user back through UserInfoUtil.
		UserInfoUtil.setUser(JSON.parseObject(userString, TrainUserVO.class));
		// With a master baby id, the baby whose id matches it is selected; if ids repeat, the last
		// match wins.
		if (UserInfoUtil.getUser().getTrainParentsUser() != null && UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList() != null
				&& UserInfoUtil.getUser().getTrainParentsUser().getMasterBabyId() != null){
              for(int i = 0; i < UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().size(); i++){
  				if(UserInfoUtil.getUser().getTrainParentsUser().getMasterBabyId().equals(UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().get(i).getId())){
  					DataBabyUtil.setSelectBaby(UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().get(i));
  				}
  			  }
		  }else if (UserInfoUtil.getUser().getTrainParentsUser() != null && UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList() != null
					&& UserInfoUtil.getUser().getTrainParentsUser().getMasterBabyId() == null && UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().size() > 0){
			  // Without a master baby id, the first baby in a non-empty list is selected; an empty
			  // list selects nothing.
			  DataBabyUtil.setSelectBaby(UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().get(0));
		  }
	  }
}
