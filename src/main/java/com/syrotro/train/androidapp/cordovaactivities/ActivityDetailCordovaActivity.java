/*
 * Shows an activity's web page in a Cordova view, with a title bar for back, share, collect and
 * messages. onCreate reads the url and activity id from the intent, loads the page, adds the title
 * bar and requests the activity detail. Replies arrive on the handler and are routed by their what
 * code. Each instance keeps private copies of the static url and detail, and writes them back on
 * resume, on each handler message and on each click. A collect tapped while logged out runs a
 * login, then the detail is fetched again and the collect is sent from that callback.
 */
package com.syrotro.train.androidapp.cordovaactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.syrotro.common.view.topview.TopViewCordova;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.ShareMessage;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityDetailVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class ActivityDetailCordovaActivity extends BaseCordovaActivity implements View.OnClickListener {
	/** 未登录用户点击收藏登录 */
	private static final int LOGIN_COLLECT = 1;
	/**
	 * These are the what codes that handleMessage uses to route the detail reply and the collect
	 * reply.
	 */
	private static final int HANDLERWHAT_GET_ACTIVITY_DETAIL = 1001;
	private static final int HANDLERWHAT_GET_COLLECT_DETAIL = 1002;
	/**
	 * url and activityDetailVO are static and shared by every instance, so each instance restores
	 * its own values before using them.
	 */
	public static String url;
	LinearLayout llContainer;
	String activityId;
	public  static ActivityDetailVO activityDetailVO;
	private String pageUrl;
	private ActivityDetailVO pageDetailVO;
	/**
	 * Holds the action pending after a login: 0 means none, and LOGIN_COLLECT means collect once
	 * the refetched detail arrives. It is reset to 0 after use.
	 */
	private int loginAction = 0;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Puts this page's values back first, so the callbacks read this page's detail even if
			// another instance overwrote the statics.
			restorePageState();
			switch (msg.what) {
			case HANDLERWHAT_GET_ACTIVITY_DETAIL:
				handlerGetActivityDetailCallBack(msg);
				break;
			case HANDLERWHAT_GET_COLLECT_DETAIL:
				handlerGetCollectDetailCallBack(msg);
				break;
			}
		}

	};
	TopViewCordova topView;

	private void restorePageState() {
		url = pageUrl;
		activityDetailVO = pageDetailVO;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// getExtra must run before getActivityDetail, because it sets the activityId that the
		// request sends.
		getExtra();
		initTitle();
		getActivityDetail();
	}

	/**
	 * 初始化title
	 */
	private void initTitle() {
		topView=new TopViewCordova(this, null);
		topView.getLeftBtn().setOnClickListener(this);
		topView.getShareBtn().setOnClickListener(this);
		topView.getCollectBtn().setOnClickListener(this);
		topView.getMsgBtn().setOnClickListener(this);
		topView.registerboardcast();
		// Inserting at index 0 makes the title bar the first child of root.
		root.addView(topView,0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		restorePageState();
	}

	public void onDestroy() {
		// This pairs with registerboardcast in initTitle.
		topView.unregisterboardcast();
		super.onDestroy();
	}

	/**
	 * 获取活动详情值
	 */
	private void getExtra() {
		url=this.getIntent().getStringExtra("url");
		// Keeps this instance's copy, so that restorePageState can put it back into the static
		// url.
		pageUrl = url;
		super.loadUrl(url);
		activityId=this.getIntent().getStringExtra("activityId");
	}
	private void getActivityDetail() {
		// The reply comes back on handler with HANDLERWHAT_GET_ACTIVITY_DETAIL. loginAfter also
		// calls this to fetch the detail again after a login.
		TrainBCManager.getInstance().getSubjectActivityBC().getActivityDetailVO(UserInfoUtil.getUserId(), activityId, handler, HANDLERWHAT_GET_ACTIVITY_DETAIL);
	}

	/**
	 * 社区活动查询的回调
	 * @param msg
	 */
	private void handlerGetActivityDetailCallBack(Message msg) {
		Map<String, Object> retMsg = (Map<String, Object>) msg.obj;
		// The result is read under "resultValue". A null result closes the page and shows a
		// network failure toast.
		activityDetailVO = (ActivityDetailVO) retMsg.get("resultValue");
		pageDetailVO = activityDetailVO;
		if(activityDetailVO ==null){
			finish();
			CommonUI.showToast(this.getApplicationContext(), "网络请求失败，请重新加载");
		}else{	
			if(activityDetailVO.isCollect()){
				topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store_collect);
			}
			switch (loginAction) {
			case LOGIN_COLLECT:
				// After login the detail is fetched again so isCollect reflects this user. An
				// activity this user already collected is left collected.
				if (!activityDetailVO.isCollect()) {
					TrainBCManager.getInstance().getSubjectActivityBC()
					.collectAndCancelCollectSubject(UserInfoUtil.getUserId(), activityDetailVO.getId(), 0, !activityDetailVO.isCollect(), handler, HANDLERWHAT_GET_COLLECT_DETAIL);
				}
				loginAction = 0;
				break;
			case 0:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 收藏的回调
	 * @param msg
	 */
	private void handlerGetCollectDetailCallBack(Message msg) {
		Map<String, Object> retMsg = (Map<String, Object>) msg.obj;
		ReturnVO returnOFFollowOne = (ReturnVO) retMsg.get("resultValue");
		// A null result means the request failed. The toast text depends on whether the page was
		// collected before the request.
		if (returnOFFollowOne ==null){
			if(activityDetailVO.isCollect()){
				CommonUI.showToast(getApplicationContext(), "取消收藏失败");
			}else{
				CommonUI.showToast(getApplicationContext(), "收藏失败");
			}
		}else{
			// Only code 0 counts as success, and then the local flag and the button flip to the
			// other state. Any other code changes nothing and shows no toast.
			if(returnOFFollowOne.getCode()==0){
				if(activityDetailVO.isCollect()){
					activityDetailVO.setCollect(false);
					topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store);
					CommonUI.showToast(getApplicationContext(), "已取消收藏~");
				} else {
					CommonUI.showToast(getApplicationContext(), "收藏成功~");
					activityDetailVO.setCollect(true);
					topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store_collect);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Restores the statics first, so the collect and share branches see this page's detail.
		restorePageState();
		switch (v.getId()) {
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.top_collect://点击收藏
			if (activityDetailVO==null){
				CommonUI.showToast(getApplicationContext(), "本页面加载失败，请重新进入");
				break;
			}
			//判断当前用户是否登录了			
			boolean isLogin = UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
				@Override
				public void loginAfter() {
					loginAction = LOGIN_COLLECT;
					getActivityDetail();
				}
			});
			if (isLogin) {
				TrainBCManager.getInstance().getSubjectActivityBC()
				.collectAndCancelCollectSubject(UserInfoUtil.getUserId(), activityDetailVO.getId(), 0, !activityDetailVO.isCollect(), handler, HANDLERWHAT_GET_COLLECT_DETAIL);
			}
			break;
		case R.id.top_share://点击分享
			if (activityDetailVO != null){
				share();
			}else{
				CommonUI.showToast(getApplicationContext(), "本页面加载失败，请重新进入");
			}
			break;
		case R.id.top_msg:
			MineMain.openMyMessage(this);
			break;
		}
	}

	private void share(){
		ShareUtil shareUtil = new ShareUtil(this, R.layout.agency_activities_layout);
		ShareMessage message = new ShareMessage();
		try {
			shareUtil.showShare(getShareMessage(message));
		} catch (IOException e) {
			e.printStackTrace();
		}
		TrainUmengUtils.onEvent(this,"Activity_Share");
	}
	
	private ShareMessage getShareMessage(ShareMessage message) throws IOException{
		if(message==null){
			message=new ShareMessage();
		}
		message.setNotification("贝课");
		// 设置标题
		message.setTitle(activityDetailVO.getName());
		// 设置链接地址
		String shareUrl=url+"&isshare=true";
		message.setUrl(shareUrl);
		// 设置内容
		String shareContent=activityDetailVO.getActivityBeginTime()+"\n";
		String content=activityDetailVO.getContent();
		// Content longer than 20 characters is cut to its first 20. A null content is concatenated
		// as the text "null".
		if(content!=null&&content.length()>20){
			content=content.substring(0, 20);
		}	
		shareContent+=content+"\n";
		shareContent+="详情见："+shareUrl;
		message.setText(shareContent);
		// Looks in the cache directory for "<picId>-original". If that file is absent, the app
		// logo is written out as app_logo.png and shared instead.
		File Pic = new File(Const.CACHE_PATH+"/"+activityDetailVO.getPicId()+"-"+"original");
		if (!Pic.exists()) {// 默认显示
			Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
			String logoPath = saveMyBitmap(bit,"app_logo");
			Pic = new File(logoPath);
		}
		message.setImagePath(Pic.getPath());
		message.setImageUrl("测试");
		return message;
	}
	
	/**
	 * Writes the bitmap as PNG, where the quality value 100 is ignored because PNG is lossless, to
	 * CACHE_PATH/<bitName>.png. It returns that same path on every route, including when the file
	 * cannot be opened.
	 */
	public String saveMyBitmap(Bitmap mBitmap,String bitName){
		
		File f = new File(Const.CACHE_PATH + "/" + bitName + ".png");
		FileOutputStream fOut = null;
		
		try {
			fOut = new FileOutputStream(f);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return Const.CACHE_PATH + "/" + bitName + ".png";
		}
		
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); 
		
		try {
			
			fOut.flush();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		
		try {
			
			fOut.close();
		
		} catch (IOException e) {
			e.printStackTrace();
		
		}
		return Const.CACHE_PATH + "/" + bitName + ".png";
		}

	/**
	 * Starts this activity with the two extras that getExtra reads back.
	 */
	public static void openCordovaActivity(Context context,String url,String activityId) {
		Intent intent = new Intent(context, ActivityDetailCordovaActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("activityId", activityId);
		context.startActivity(intent);
	}
}
