/*
 * Shows a topic page in the Cordova web view, with a native top bar above it for back, share,
 * collect and messages. onCreate loads the page URL from the intent and then requests the topic
 * detail by activityId. The reply comes back through handler and fills activityTopicVO, and share
 * and collect both refuse to work while it is null. Collect sends a toggle request, and its reply
 * flips the collected flag and the icon. A collect tapped while logged out is kept in loginAction,
 * and the detail reply sent after login completes it.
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

import com.syrotro.common.view.topview.TopViewCordova;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ActivityTopicVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.ShareMessage;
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

public class ActivitySubjectCordovaActivity extends BaseCordovaActivity implements View.OnClickListener{
	/**
	 * Value of loginAction that marks a collect waiting on login; 0 means nothing is pending.
	 */
	private final static int LOGIN_COLLECT = 1;
	/**
	 * Message codes that tell apart the two kinds of reply that reach handler.
	 */
	private final static int HANDLERWHAT_GET_TOPICID_ACTIVITY_DETAIL = 1001;
	private final static int HANDLERWHAT_GET_COLLECT_DETAIL = 1002;
	
    private TopViewCordova topView;
    private String activityId;
    /**
     * Null until the first detail reply arrives, and set back to null if a later reply carries no
     * result.
     */
    private ActivityTopicVO activityTopicVO;
    private String url;
    private int loginAction = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// init builds the views, including root through BaseCordovaActivity.createViews, so it has
		// to run before initTitle adds the bar to root.
		super.init();
		this.getWindow().clearFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initTitle();
		// Must come before getActivityDetail, which sends the activityId read here.
		getExtraData();
		getActivityDetail();
		
	}
	private void getExtraData() {
		this.url = this.getIntent().getStringExtra("url");
		super.loadUrl(url);
		this.activityId = getIntent().getStringExtra("activityId");
		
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
		// Registered here and unregistered in onDestroy.
		topView.registerboardcast();
		root.addView(topView, 0);
	}
	@Override
	public void onDestroy() {
		topView.unregisterboardcast();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_collect:
				TrainUmengUtils.onEvent(this, "ZhuantiDetail_Collection");
				if (this.activityTopicVO == null) {
					CommonUI.showToast(getApplicationContext(), "本页面加载失败，请重新进入");
				} else  {
					// If checkUserLogin returns true, the toggle request goes out at once.
					// Otherwise the listener marks a pending collect and fetches the detail again,
					// and that reply sends the request.
					if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {	
						@Override
						public void loginAfter() {
							loginAction = LOGIN_COLLECT;
							getActivityDetail();
						}
					})){
						// Passes the opposite of the current flag, so a collected topic is
						// cancelled and an uncollected one is collected.
						TrainBCManager.getInstance().getSubjectActivityBC().collectAndCancelCollectSubject(UserInfoUtil.getUserId(), activityTopicVO.getId(), 1, !activityTopicVO.isCollect(), handler, HANDLERWHAT_GET_COLLECT_DETAIL);
					}
				}
				break;
			case R.id.top_share:
				TrainUmengUtils.onEvent(this, "ZhuantiDetail_Share");
				if (this.activityTopicVO == null) {
					CommonUI.showToast(getApplicationContext(), "本页面加载失败，请重新进入");
				} else  {
					share();
				}
				break;
			case R.id.top_msg:
				MineMain.openMyMessage(this);
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper
	 * and the callbacks can touch views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLERWHAT_GET_TOPICID_ACTIVITY_DETAIL: 
				handlerGetActivityDetailCallBack(msg);
				break;
			case HANDLERWHAT_GET_COLLECT_DETAIL:
				handlerGetCollectDetailCallBack(msg);
				break;
			default:
				break;
			}
		};
	};
	private void getActivityDetail() {
		TrainBCManager.getInstance().getSubjectActivityBC().getActivityTopicDetailVO(UserInfoUtil.getUserId(), this.activityId, handler, HANDLERWHAT_GET_TOPICID_ACTIVITY_DETAIL);
		
	}
	@SuppressWarnings("unchecked")
	private void handlerGetCollectDetailCallBack(Message msg) {
		// msg.obj is expected to be a Map with a "resultValue" entry. Any other object makes the
		// cast throw.
		ReturnVO returnVO = (ReturnVO) ((Map<String, Object>) msg.obj).get("resultValue");
		// With no result, the flag is left as it is and only picks which failure toast to show. A
		// non-zero code does nothing at all.
		if(returnVO == null){
			if(this.activityTopicVO.isCollect()) {
				CommonUI.showToast(getApplicationContext(), "取消收藏失败");
			} else {
				CommonUI.showToast(getApplicationContext(), "收藏失败");
			}
		} else if(returnVO.getCode() == 0) {
			if(this.activityTopicVO.isCollect()) {
				CommonUI.showToast(getApplicationContext(), "已取消收藏~");
				this.activityTopicVO.setCollect(false);
				topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store);
			} else {
				CommonUI.showToast(getApplicationContext(), "收藏成功~");
				this.activityTopicVO.setCollect(true);
				topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store_collect);
			}
		} 
			
		
	}

	@SuppressWarnings("unchecked")
	private void handlerGetActivityDetailCallBack(Message msg) {
		// Every detail reply replaces the topic, and this includes the fetch made after a login.
		this.activityTopicVO = (ActivityTopicVO) ((Map<String, Object>) msg.obj).get("resultValue");
		if(this.activityTopicVO == null){
			// The toast uses the application context, so it still shows after the activity
			// finishes.
			finish();
			CommonUI.showToast(getApplicationContext(), "本页面加载失败，请重新进入");
		} else {
			// Only the collected icon is set here. An uncollected topic keeps whatever icon the
			// button already has.
			if(this.activityTopicVO.isCollect()) {
				topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store_collect);
			}
			// Completes a collect tapped while logged out, using the fresh state. For example, if
			// the detail shows isCollect false, the request asks for true. Resetting loginAction
			// makes it run once.
			switch (loginAction) {
			case LOGIN_COLLECT:
				TrainBCManager.getInstance().getSubjectActivityBC().collectAndCancelCollectSubject(UserInfoUtil.getUserId(), activityTopicVO.getId(), 1, !activityTopicVO.isCollect(), handler, HANDLERWHAT_GET_COLLECT_DETAIL);
				loginAction = 0;
				break;
			default:
				break;
			}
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
		// Logged after the share panel is shown.
		TrainUmengUtils.onEvent(this, "ClassDetails_ShareButton");
	}
	private ShareMessage setShareMessage(ShareMessage message) throws IOException {
		if(message==null){
			message=new ShareMessage();
		}
		message.setNotification(getResString(R.string.app_name));
		//设置标题
		String str = activityTopicVO.getTopicName();
		// Keeps at most 15 characters. An 18-character name becomes its first 15 characters plus
		// "...".
		if(str.length()>15){
			str = str.substring(0, 15)+"...";
		}
		message.setTitle(str);
		//设置标题链接
		String urlNoneHead = url+"?isshare=true";
		message.setUrl(urlNoneHead);
		//设置分享文本
		String shareTxt = activityTopicVO.getTopicName();
		String str2=shareTxt;
		// Limits the text to 20 characters, then appends "详情见：" and the link.
		if(str2.length()>20){
			str2 =str2.substring(0, 20)+"...";
		}
		shareTxt = str2;
		shareTxt += "详情见："+urlNoneHead;
		
		message.setText(shareTxt);
		String picId = activityTopicVO.getPicId();
		// Uses the topic picture if a file named by picId is in HEAD_PATH. Otherwise the app logo
		// is written to the cache and used, and a null path leaves the image path unset.
		File file = new File(Const.HEAD_PATH+picId);
		if(StringUtil.isNotEmptyString(picId) && file.exists()) {
			String picPath=file.getPath();
			message.setImagePath(picPath);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources() , R.drawable.app_logo);
			String path=saveMyBitmap(bitmap,"app_logo");
			if (path != null) {
				File logofile=new File(path);
				String picPath=logofile.getPath();
				
				message.setImagePath(picPath);
			}
		}
		message.setImageUrl("测试");
		
		return message;
		
	}
	/**
	 * Writes the bitmap as PNG to a fixed cache path and returns that path, or null if the file
	 * cannot be opened. Reusing a name
	 * overwrites the earlier file. PNG is lossless, so the quality value 100 has no effect.
	 */
	public String saveMyBitmap(final Bitmap mBitmap, String bittName){
		File f = new File(Const.CACHE_PATH + "/" + bittName+".png");
		// Creates the cache directory if it does not exist, so that opening the stream does not
		// fail for that reason.
		f.getParentFile().mkdirs();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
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
	 * The extras set here are the ones getExtraData reads.
	 */
	public static void openThisActivity(Context context,String url,String activityId) {
		Intent in = new Intent(context,ActivitySubjectCordovaActivity.class);
		in.putExtra("url", url);
		in.putExtra("activityId", activityId);
		context.startActivity(in);
	}
}
