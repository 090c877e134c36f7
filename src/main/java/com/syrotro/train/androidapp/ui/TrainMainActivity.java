/*
 * Main screen that shows one of four pages at a time in a body container, picked from a bottom
 * navigation bar. Each page object is built on first use and kept, and its view replaces whatever
 * the body held before. One Handler receives version-check replies and unread-count messages. A
 * broadcast receiver shows or hides a no-network banner and pushes a newly chosen city to the home
 * page. onCreate registers the receiver and starts a background service, and onDestroy undoes
 * both. Analytics page timing follows the page on screen through lastModuleName.
 */
package com.syrotro.train.androidapp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.syrotro.common.view.bottomview.BottomView;
import com.syrotro.common.view.bottomview.BottomViewInfo;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.PhoneBaseInfo;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.ISettingServiceBC;
import com.syrotro.train.androidapp.bc.SettingServiceBC;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.VersionVo;
import com.syrotro.train.androidapp.ui.findings.FindingsLayout;
import com.syrotro.train.androidapp.ui.home.view.HomeViewPage;
import com.syrotro.train.androidapp.ui.home.view.HomeViewRenewal;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.ui.mine.babyinfo.BabyInfoAddEditDialog;
import com.syrotro.train.androidapp.ui.mine.settings.ViewAppVersionDialog;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.ui.talk.TalkMain;
import com.syrotro.train.androidapp.ui.talk.renewal.TalkMainRenewal;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.view.homeview.HomeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description   :主界面
 */
public class TrainMainActivity extends TrainBaseActivity {
	/**
	 * Tag string; it is not read anywhere in this class.
	 */
	private final String TAG = "TainMainActivity";
	private HomeView homeView;				//首页Layout
	TalkMain talkMain;						//我要发表
	/**
	 * Static, so other screens read the last city id chosen here; it is set only in
	 * onActivityResult.
	 */
	public static int cityId;		//选择的城市id
	private LinearLayout body;
	private BottomView bottomView;
	private BottomView.BottomViewChildOnClick bottomOnClick;
	private TextView netCheckTV;

	MineMain mineMain;
	FindingsLayout findingslayout;
	/**
	 * Message.what codes the handler switches on; CHECK_VERSION is the code passed to the version
	 * request.
	 */
	private final static int HANDLERWHAT_GETNEWMSG = 1001;
	private final static int CHECK_VERSION = 1002;
	private final static int SELECT_REQUEST_CODE = 1004;
	/**
	 * Time of the last back press that did not close the screen; it starts at 0, so the first
	 * press always shows the toast.
	 */
	private long lastTime;
	/**
	 * Label of the page now shown, which the analytics page-start and page-end calls need. It
	 * starts as the home label.
	 */
	private String lastModuleName;

	//首页
	private HomeViewRenewal mHomeViewRenewal;
	NetStateChangeReceiver myReceiver;
	//talk
	TalkMainRenewal mTalkMainRenewal;
	Intent babyinfoService;//宝宝信息
	/**
	 * True from the end of onCreate until onDestroy, so other code can tell whether this screen is
	 * alive.
	 */
	public static  boolean isStarted=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_main_activity);
		// initView must come first, because the bar, body and banner views it looks up are used by
		// every later step.
		initView();
		initHandler();
		//注册网络广播监听
		initNetWordBroadcastReceiver();
		//启动定时更新宝宝信息的service
		startUpdaBabyInfoService();
		openHomeView();

		// Marks the first bar item as selected, to match the home page opened just above.
		bottomView.setSelectview(0);
		getUnReadMsg();
		isStarted=true;

	}

	private void startUpdaBabyInfoService() {
		// On Android 5.0 and later an implicit service Intent throws in startService, so the
		// package is set to make it explicit.
		babyinfoService=new Intent("babyinfoupdata.service");
		babyinfoService.setPackage(getPackageName());
		startService(babyinfoService);
	}
	private void stopUpdaBabyInfoService(Intent service){
		stopService(service);
	}
	/**
	 * 注册网络广播监听
	 */
	private void initNetWordBroadcastReceiver() {
		myReceiver = new NetStateChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("get_local_city_info_success");
		// It registers through the same context that onDestroy uses to unregister, so the two
		// calls stay paired.
		context.registerReceiver(myReceiver, filter);
	}

	private void checkUpdate() {
		AccessServerBCProxy proxy = new AccessServerBCProxy(false);
		settingServiceBC = (ISettingServiceBC) proxy
				.getProxyInstance(new SettingServiceBC());
		// The reply comes back as a CHECK_VERSION message on the handler built in initHandler, so
		// initHandler must run first.
		settingServiceBC.getNewVersion("train", "android",
				String.valueOf(Build.VERSION.RELEASE), PhoneBaseInfo
				.getAppVersionName(context), handler, CHECK_VERSION);
	}
	/**
	 * 获取消息中心的未读消息
	 */
	private void getUnReadMsg() {
	}
	/**
	 * 消息处理handler
	 */
	private void initHandler() {
		// Created on the main thread, so handleMessage runs there and may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case HANDLERWHAT_GETNEWMSG:    //处理获取消息数量的handle
					handlerGetUnReadMsg(msg);
					break;
				case CHECK_VERSION:    //处理版本检查结果
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					// Only code 0 counts as success. Then getData() is turned into text and parsed
					// as JSON into a VersionVo.
					ReturnVO returnVO = (ReturnVO) map.get("resultValue");
					if (returnVO != null) {
						if (returnVO.getCode() == 0) {
							VersionVo versionVo = JSON.parseObject(returnVO
									.getData().toString(), VersionVo.class);
							if (versionVo != null) {
								String localVersion = PhoneBaseInfo
										.getAppVersionName(context);
								String latestVersion = versionVo.getNewVersion();
								// Any difference between the version strings shows the dialog,
								// whether the server's version is newer or not.
								// A reply that comes after the screen was left shows no dialog.
								if (!localVersion.equals(latestVersion) && !isFinishing()) {
									// The dialog gets the same handler, so anything it posts comes
									// back through this switch.
									new ViewAppVersionDialog(context,
											versionVo, handler).show();
								}

							}
						}
					}

					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 处理获取消息数量数据
	 * @param msg
	 */
	private void handlerGetUnReadMsg(Message msg){
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		if(map.get("resultValue") != null){
			// The value is unboxed from an Integer, so any other type stored under resultValue
			// throws ClassCastException.
			int unReadMsgCount = (int) map.get("resultValue");
			// The badge at index 3 always shows the count. A count above zero also sets index 4,
			// while zero or less removes the badge at index 3.
			bottomView.setRemindView(3, unReadMsgCount+"");
			if(unReadMsgCount>0){
				bottomView.setRemindView(4, unReadMsgCount+"");
			}else{
				bottomView.dismissRemindView(3);
			}
		}
	}
	@Override
	public void onResume() {
		getUnReadMsg();
		// Refreshes the count on the Mine page only if that page was ever opened.
		if(mineMain != null){
			mineMain.getUnReadMsg();
		}
		// Pairs with onPageEnd in onPause, so the page on screen is timed again each time the
		// screen returns.
		MobclickAgent.onPageStart(lastModuleName); // 手动统计页面
		super.onResume();
	}
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(lastModuleName);
		super.onPause();
	}

	/**
	 * 销毁对象
	 */
	@Override
	protected void onDestroy() {
		// Each page object may be null if its tab was never opened, so every teardown call checks
		// for null first.
		if(mineMain != null){
			mineMain.cancelBroadcastReceiver();
		}
		if(myReceiver != null){
			context.unregisterReceiver(myReceiver);
		}
		if (null != mHomeViewRenewal ) {
			mHomeViewRenewal.cancelBroadcastReceiver();
			if(mHomeViewRenewal.mTop!=null)
				mHomeViewRenewal.mTop.unregisterboardcast();
		}
		if (null !=mTalkMainRenewal) {
			if(mTalkMainRenewal.mTop != null){
				mTalkMainRenewal.mTop.unregisterboardcast();
			}
		}
		if(mineMain != null){
			if(mineMain.topView != null){
				mineMain.topView.unregisterboardcast();
			}
		}
		// The same Intent that started the service stops it. The StopService broadcast is sent
		// after that.
		stopUpdaBabyInfoService(babyinfoService);					//关闭获取信息的service
		sendBroadcast(new Intent("StopService"));
		isStarted=false;
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Two presses less than 2000 ms apart close the screen. With a press at 10000 and another
		// at 11500, the gap of 1500 exits. A gap of 2500 only shows the toast again and moves
		// lastTime forward.
		if ((currentTime - lastTime) < 2000) {
			// Lets the analytics library save its data before the screen ends.
			MobclickAgent.onKillProcess(getApplicationContext()); // 手动统计页面
			finish();
		} else {
			lastTime = currentTime;
			Toast.makeText(this, getResString(R.string.hit_again), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 网络连接广播接收器
	 */
	public class NetStateChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null)
				return;
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeInfo = manager.getActiveNetworkInfo();
				// A null active network means no connection, so the tap-to-fix banner is shown;
				// any active network hides it.
				if (activeInfo == null) {
					netCheckTV.setVisibility(View.VISIBLE);
				} else {
					netCheckTV.setVisibility(View.GONE);
				}
			} else if(intent.getAction().equals("get_local_city_info_success")){
				// Reads the saved city text; a null or empty value skips the update.
				String cityString = ConstantUtil.getString("useSelectCity");  //用户选择或手机定位的城市信息
				if(cityString != null && !cityString.equals("")){
					CityVO cityVO = JSONObject.parseObject(cityString,CityVO.class);
					HomeViewRenewal.upData(cityVO);   //更新首页数据
				}
			}
		}
	}

	/**
	 * 没有网络时点击设置网络
	 */
	View.OnClickListener netCheckOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent callGPSSettingIntent = new Intent();
			// Opens the system Wi-Fi network picker.
			callGPSSettingIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
			startActivity(callGPSSettingIntent);
		}
	};

	private void initView() {
		// Must run before initBottomView, because bottomView.initView reads ScreenUtil.densiny,
		// which is set here.
		initScreenInfo();
		initBottomView();
		body = (LinearLayout) findViewById(R.id.body);
		netCheckTV = (TextView) findViewById(R.id.net_check);
		netCheckTV.setOnClickListener(netCheckOnclick);
	}

	/**
	 * 初始化导航栏
	 */
	private void initBottomView() {
		// The four labels set the order of the bar items and are the strings that childOnClick
		// matches against.
		List<BottomViewInfo> childrenInfos = new ArrayList<BottomViewInfo>();
		childrenInfos.add(new BottomViewInfo(getResString(R.string.first_item), R.drawable.icon_first_item));
		childrenInfos.add(new BottomViewInfo(getResString(R.string.second_item), R.drawable.icon_secend_item));
		childrenInfos.add(new BottomViewInfo(getResString(R.string.third_item), R.drawable.icon_fourth_item));
		childrenInfos.add(new BottomViewInfo(getResString(R.string.fourth_item), R.drawable.icon_fiveth_item));
		bottomView = (BottomView) findViewById(R.id.bottom_view);
		bottomView.initView(this, childrenInfos, ScreenUtil.densiny);
		initOnClick();
		lastModuleName = context.getString(R.string.first_item);
	}

	/**
	 * 导航栏各个菜单点击事件监听
	 */
	
	private void initOnClick() {
		bottomOnClick = new BottomView.BottomViewChildOnClick() {
			@Override
			public void childOnClick(View v) {
				// The tapped item's tag is compared with each label in turn. A tag that matches
				// none does nothing, and a null tag throws.
				String name = (String)v.getTag();
				if(name.equals(getResString(R.string.first_item))){
					openHomeView();
					bottomView.setChildSelected(v, true);
					setPageMob(name);
				} else if(name.equals(getResString(R.string.second_item))){
					openFindings();
					bottomView.setChildSelected(v, true);
					setPageMob(name);
				} else if(name.equals(getResString(R.string.third_item))){
					openTalk();
					bottomView.setChildSelected(v, true);
					setPageMob(name);

				} else if(name.equals(getResString(R.string.fourth_item))){
					openMine();
					// Opening the Mine page clears the badge at index 3.
					bottomView.dismissRemindView(3);
					bottomView.setChildSelected(v, true);
					setPageMob(name);
				}
			}
		};
		bottomView.setChildOnClick(bottomOnClick);
	}
	private void setPageMob(String name){
		// Ends timing of the previous page before starting the new one, then stores the new label
		// for the next switch and for onResume and onPause.
		MobclickAgent.onPageEnd(lastModuleName);
		MobclickAgent.onPageStart(name);
		lastModuleName = name;
	}

	/**
	 * 打开首页
	 */
	private void openHomeView() {
		// The page object is built once and reused, so switching tabs keeps its state. Only its
		// view is detached and re-added.
		if (null == mHomeViewRenewal) 
			mHomeViewRenewal = new HomeViewRenewal(TrainMainActivity.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		addViewToBody(mHomeViewRenewal.getHome(), lp);
	}

	/**
	 * 发现行医页面
	 */
	private void openFindings() {
		if(findingslayout == null)
			findingslayout = new FindingsLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		addViewToBody(findingslayout.getView(), lp);
	}

	/**
	 * 打开我要发表
	 */
	private void openTalk() {
		if (null == mTalkMainRenewal) 
			mTalkMainRenewal = new TalkMainRenewal(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addViewToBody(mTalkMainRenewal.getMainView(), lp);
	}

	/**
	 * 打开我的页面
	 */
	private void openMine() {
		if(mineMain == null)
			mineMain = new MineMain(context);
		// Set on every open, so MineMain always holds this activity's handler.
		mineMain.handler = handler;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		addViewToBody(mineMain.getMainView(), lp);
	}

	/**
	 * 将view添加到内容区域
	 * @param view
	 */
	private void addViewToBody(View view) {
		// Clearing first keeps only one page view in the body at a time.
		body.removeAllViews();
		body.addView(view);
	}

	/**
	 * 将view添加到内容区域
	 * @param view
	 * @param lp
	 */
	private void addViewToBody(View view, LinearLayout.LayoutParams lp) {
		body.removeAllViews();
		body.addView(view, lp);
	}

	/**
	 * 获取设备屏幕信息
	 */
	private void initScreenInfo() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Static fields are written here so other classes can read the screen size and density
		// without a Context.
		ScreenUtil.screenWith = displayMetrics.widthPixels;
		ScreenUtil.screenHeight = displayMetrics.heightPixels;
		ScreenUtil.densiny = displayMetrics.density;
		ScreenUtil.densinyDpi = displayMetrics.densityDpi;
		ScreenUtil.scaledDensity = displayMetrics.scaledDensity;
	}
	public String getResString(int id) {
		return getResources().getString(id);
	}

	private ISettingServiceBC settingServiceBC;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// The city branch is picked by result code 1004. The else-if means the talk branch
			// runs only when this one does not.
			if (resultCode == SELECT_REQUEST_CODE ) {
				Bundle bundle = data.getExtras();
				CityVO vo  = (CityVO)bundle.getSerializable("selectCity");
				// Throws if the selectCity extra is missing, because vo would be null.
				cityId = vo.getNid();
				HomeViewRenewal.upData(vo);
			}else if (requestCode == TalkDetailActivity.REQUESTCODE) {
				String num = data.getStringExtra("viewNum");
				TalkMainRenewal.updataNum(num);
			}
			// Checked on its own, apart from the two branches above. Only an OK photo result is
			// passed to the baby-info dialog, and only if that dialog exists.
			if (requestCode == BabyInfoAddEditDialog.PHOTO_SELECT_RESULT && resultCode == RESULT_OK) {
			      String savePath = data.getStringExtra("photo_path");
			      if( HomeViewPage.dialog!=null){
			    	  HomeViewPage.dialog.setBabyHeadPicPath(savePath);
			      }
			    }
		}
	}
}
