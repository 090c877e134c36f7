/*
 * Shows a course page in the Cordova web view with a native top bar for back, share, collect and
 * messages. onCreate loads the URL and requests the course by courseId, sending the user id or,
 * without a user, the device id. The reply is parsed from JSON into CourseVO and kept both in the
 * static courseVO and in this page's pageCourseVO. store picks cancel or collect from the current
 * flag, and each kind of reply has its own code that updates the flag and the icon. onResume puts
 * the page's own course back into the static field, so share and store act on the page on screen.
 */
package com.syrotro.train.androidapp.cordovaactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopViewCordova;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.ShareMessage;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.coursedetailview.SimpleRemindDialog;
import com.syrotro.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseDetailCordovaActivity extends BaseCordovaActivity implements View.OnClickListener{
	/**
	 * Message codes for the course data, collect and cancel replies, all handled by handler.
	 */
	private static final int GET_COURSE_DATA = 1001;
	/**
	 * Marks a collect waiting on login in loginAction; 0 means nothing is pending.
	 */
	private final static int LOGIN_COLLECT = 1;
	private int loginAction = 0;
	
	private TopViewCordova topView;
	LinearLayout llContainer;
	String courseId;
	/**
	 * Static, so it is shared by every instance. Each page puts back its own course when it resumes,
	 * and that is what store and share read.
	 */
	public static CourseVO courseVO;
	/**
	 * Set only when course data arrives. Until then, onResume copies null into courseVO.
	 */
	private CourseVO pageCourseVO;
	Handler handler;
	
	private final int LOGIN_SUCCESS = 10;
	private final int GET_COLLECTION_CODE = 1003;
	private final int CANCLE_COLLECTION_CODE = 1004;
	String url ;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// init builds root through BaseCordovaActivity.createViews, which initTitle needs.
		super.init();
		this.getWindow().clearFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Reads courseId, which initData sends.
		getExtra();
		
		initTitle();
		
		// Must come before initData, because the request is given handler, which is created here.
		initHandler();
		
		initData();
	}
	
	
	private void initTitle() {
		topView = new TopViewCordova(this,null);
		topView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		topView.getShareBtn().setOnClickListener(this);
		topView.getCollectBtn().setOnClickListener(this);
		topView.getMsgBtn().setOnClickListener(this);
		topView.registerboardcast();
		root.addView(topView, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// For example, page A is open and then B loads, so courseVO holds B's course. When the
		// user goes back to A, this puts A's course back. If A never loaded, courseVO becomes null
		// and both buttons show the load-failed toast.
		courseVO = pageCourseVO;
	}
	
	@Override
	public void onDestroy() {
		topView.unregisterboardcast();
		super.onDestroy();
	}
	private void initData() {
		String accountId;
		// A logged-in user is identified by the user id. Otherwise the TelephonyManager device id
		// is used.
		if (UserInfoUtil.getUser()!=null) {
			accountId= UserInfoUtil.getUserId();
		}else {
			TelephonyManager   tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
			String   deviceId = tm.getDeviceId();
			 accountId = deviceId;
		}
		TrainBCManager.getInstance().getCourseListBC().getCourseById(accountId, courseId,1, handler, GET_COURSE_DATA);
		
	}
	
	private void initHandler() {
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Every reply closes the progress dialog before being dispatched.
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case GET_COURSE_DATA:
					handlerGetCourseDataCallBack(msg);
					break;
				case GET_COLLECTION_CODE:
					handleConllectionRequest(msg);
					break;
				case CANCLE_COLLECTION_CODE:
					handleCancleCollection(msg);
					break;
				default:
					break;
				}
			};
		};
	}
	
	@SuppressWarnings("unchecked")
	private void handleCancleCollection(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<String, Object>) msg.obj).get("resultValue");
		// A null result does nothing, with no toast and no dialog.
		if (rv!=null) {
			// Only code 0 flips the collected flag and icon. Any other code shows a reminder
			// dialog carrying the server message.
			if (rv.getCode()==0) {
				courseVO.setCollected(false);
				CommonUI.showToast(
						getApplicationContext(), "已取消收藏~");
				topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store);
			} else {
				SimpleRemindDialog dialog = new SimpleRemindDialog(this);
				dialog.setMsg(rv.getMsg());
				dialog.show();
			}
		}
	}
	/**
	 * 收藏后台回调接口
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void handleConllectionRequest(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<String, Object>) msg.obj).get("resultValue");
		if (rv!=null) {
			if (rv.getCode()==0) {
				courseVO.setCollected(true);
				CommonUI.showToast(
						getApplicationContext(), "收藏成功~");
				topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store_collect);
			} else {
				SimpleRemindDialog dialog = new SimpleRemindDialog(this);
				dialog.setMsg(rv.getMsg());
				dialog.show();
			}
		}
		MsgUtil.dismissProgressDialog();
	}


	@SuppressWarnings("unchecked")
	private void handlerGetCourseDataCallBack(Message msg) {
		ReturnVO returnVO = (ReturnVO) ((Map<String, Object>) msg.obj).get("resultValue");
		if (returnVO!=null&&returnVO.getData()!=null) {
			// The data is turned into a string and parsed as JSON into CourseVO. Both the shared
			// and the page copy point to the result.
			courseVO = JSON.parseObject(returnVO.getData().toString(), CourseVO.class);
			pageCourseVO = courseVO;
			// Only the collected icon is set. An uncollected course keeps the button's current
			// icon.
			if (courseVO.isCollected()) {
				topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store_collect);
			}
			// After a login started by a collect click, this refresh goes on to collect the course
			// unless this user has already collected it.
			switch (loginAction) {
			case LOGIN_COLLECT:
				loginAction = 0;
				if (!courseVO.isCollected()) store();
				break;
			default:
				break;
			}		
		}else {
			// A missing result or missing data closes the page, and the toast then shows through
			// the application context.
			finish();
			CommonUI.showToast(
					getApplicationContext(), "网络请求失败，请重新加载");
		}
		MsgUtil.dismissProgressDialog();
	}
	
	private void getExtra() {
		url = this.getIntent().getStringExtra("url");
		super.loadUrl(url);
		courseId = this.getIntent().getStringExtra("courseId");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_collect:
			TrainUmengUtils.onEvent(this, "ClassDetails_CollectionButton");
				if (courseVO != null) {
					// If the login check passes, store runs now. Otherwise the listener refreshes
					// the data and marks a pending collect, and handlerGetCourseDataCallBack picks
					// that up.
					if(UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {	
						@Override
						public void loginAfter() {
							initData();//重新登录成功后重新刷新一遍页面数据
							loginAction = LOGIN_COLLECT;
						}
					})){
						store();
					}
				} else {
					CommonUI.showToast(getApplicationContext(), "本页面加载失败，请重新进入");
				}
			break;
		case R.id.top_share:
			TrainUmengUtils.onEvent(this, "ClassDetails_ShareButton");
				if (courseVO != null) {
					share();
				} else {
					CommonUI.showToast(getApplicationContext(), "本页面加载失败，请重新进入");
				}
			break;
		case R.id.top_msg:
			MineMain.openMyMessage(this);
			break;
		default:
			break;
		}
	}


	private void store() {
		// The account id comes from TrainApplication's user, unlike initData, which uses
		// UserInfoUtil.
		String accountId = TrainApplication.getInstance().getUser_2().getId();
		// A collected course is cancelled as a one-item id list, with no dialog. An uncollected
		// one is collected and shows a waiting dialog, which the reply closes.
		if (courseVO.isCollected()) {//已收藏
			List<String> ids = new ArrayList<String>();
			ids.add(courseId);
			TrainBCManager.getInstance().getCourseListBC().cancelCollectMyCourse(accountId, ids,handler,CANCLE_COLLECTION_CODE);
		}else {
			TrainBCManager.getInstance().getCourseListBC().collectMyCourse(accountId, courseId,handler,  GET_COLLECTION_CODE);
			MsgUtil.showProgressDialog(this, getString(R.string.waiting), null, null);
		}
		
	}
	
	private void share() {
		ShareUtil shareUtil=new ShareUtil(this,R.layout.train_course_detail_activity);
		ShareMessage message = new ShareMessage();
		try {
			shareUtil.showShare(setShareMessage(message));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private ShareMessage setShareMessage(ShareMessage message) throws IOException {
		if(message==null){
			message=new ShareMessage();
		}
		message.setNotification(getResString(R.string.app_name));
		//设置标题
		String str = courseVO.getCourseName();
		// Keeps at most 15 characters and adds "..." past that.
		if(str.length()>15){
			str = str.substring(0, 15)+"...";
		}
		message.setTitle(str);
		//设置标题链接
		String urlNoneHead = FrameConfig.server+"/courseDetail.do?action=index&"+"courseId="+courseVO.getCId()+"&userId="
				+"&isshare=true";
		message.setUrl(urlNoneHead);
		//设置分享文本
		String shareTxt = "折后价：" + courseVO.getPriceDiscountStr()+"\n"+courseVO.getOrgName()+"\n";
		String str2=courseVO.getCoursesContent();
		if(str2.length()>20){
			str2 =str2.substring(0, 20)+"...";
		}
		shareTxt += str2;
		shareTxt += "详情见："+urlNoneHead;
		
		message.setText(shareTxt);
		String picId = courseVO.getCoursePicId();
		// Uses the course picture if it is present in HEAD_PATH. Otherwise the app logo is saved
		// to the cache and its path is used.
		File file = new File(Const.HEAD_PATH+picId);
		if(StringUtil.isNotEmptyString(picId) && file.exists()) {
			String picPath=file.getPath();
			message.setImagePath(picPath);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources() , R.drawable.app_logo);
			String path=saveMyBitmap(bitmap,"app_logo");
			File logofile=new File(path);
			String picPath=logofile.getPath();
			
			message.setImagePath(picPath);
		}
		message.setImageUrl("测试");
		
		return message;
		
	}
	/**
	 * Writes the bitmap as a PNG named bittName in CACHE_PATH, overwriting any earlier file. It
	 * returns that path in every case, also when the file could not be opened and nothing was
	 * written.
	 */
	public String saveMyBitmap(final Bitmap mBitmap, String bittName){
		File f = new File(Const.CACHE_PATH + "/" + bittName+".png");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fOut == null) {
			return Const.CACHE_PATH + "/" +  bittName+".png";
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
		return Const.CACHE_PATH + "/" +  bittName+".png";
	}
	
	private String getResString(int resId){
		return getResources().getString(resId);
	}
	/**
	 * The extras set here are the ones getExtra reads.
	 */
	public static void openCordovaActivity(Context context,String url,String courseId) {
		Intent in = new Intent(context,CourseDetailCordovaActivity.class);
		in.putExtra("url", url);
		in.putExtra("courseId", courseId);
		context.startActivity(in);
	}
	public static void closeCordovaActivity(Context context) {
		// Finishes the context only if it is this activity. Any other context is left alone.
		if (context instanceof CourseDetailCordovaActivity) {
			CourseDetailCordovaActivity activity = (CourseDetailCordovaActivity) context;
			activity.finish();
		}
	}
}
