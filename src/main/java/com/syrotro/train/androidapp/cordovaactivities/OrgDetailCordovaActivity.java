/*
 * Shows an organization's detail web page and lets the user share it or add it to or remove it
 * from their collection. onCreate builds the top bar and progress dialog, reads url, orgId and
 * coordinates from the Intent, loads the url, creates the Handler, and then initData asks
 * CourseListBC for the organization's details. Server replies arrive on the Handler tagged with
 * the request codes below. The detail reply fills orgData and sets the collect icon, and the
 * collect and cancel replies flip orgData's collected flag and the icon. Sharing and collecting
 * both need orgData to have arrived. If a logged-out user taps collect, the login callback marks a
 * pending collect and fetches the details again, so the collect resumes when the new details
 * arrive.
 */
package com.syrotro.train.androidapp.cordovaactivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopViewCordova;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.OrgVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.ShareMessage;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 机构详情页面
 */
public class OrgDetailCordovaActivity extends BaseCordovaActivity implements OnClickListener{
	/**
	 * Each request code is passed with a BC call and comes back as msg.what, which handleMessage
	 * uses to pick the reply handler.
	 */
	private final int GET_ORG_DETAIL_CODE = 1001;
	private final int COLLOCT_ORG_CODE = 1002;
	private final int CANCEL_COLLOCT_ORG_CODE = 1003;
	
	private TopViewCordova topView; // 顶部页
	private OrgVO orgData;
	private ProgressDialog mProgressDialog;
	private ICourseListBC courseListBC;
	private Handler handler;
	private static final int LOGIN_COLLECT = 1;
	String url;
	/**
	 * Holds LOGIN_COLLECT from a successful login until the next detail reply is handled; 0 means
	 * no action is pending.
	 */
	private int loginAction = 0;
	String orgId;
	double latitude;
	double longitude;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		initViews();
		getExtraData();
		// The Handler must exist before initData, because initData passes it to getOrgInfo as the
		// reply target.
		initHandler();
		initData();
	}
	
	private void initViews(){
		topView = new TopViewCordova(this, null);
		topView.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		topView.getShareBtn().setOnClickListener(this);
		topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store);
		topView.getCollectBtn().setOnClickListener(this);
		topView.getMsgBtn().setOnClickListener(this);
		topView.registerboardcast();
		root.addView(topView,0);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.waiting));
		// The dialog can be dismissed with Back, but not by touching outside it.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}  
	
	@Override
	public void onDestroy(){
		topView.unregisterboardcast();
		super.onDestroy();
	}
	
	private void getExtraData(){
		url = getIntent().getStringExtra("url");
		orgId = getIntent().getStringExtra("orgId");
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		super.loadUrl(url);
	}
	
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Each reply closes MsgUtil's dialog, and each reply handler also dismisses
				// mProgressDialog.
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case GET_ORG_DETAIL_CODE:
					getOrgDetailProcess(msg);
					break;
				case COLLOCT_ORG_CODE:
					getCollectOrgProcess(msg);
					break;
				case CANCEL_COLLOCT_ORG_CODE:
					getCancelCollectOrgProcess(msg);
					break;
				}
			}
		};
	}

	private void initData(){
		// The proxy is built once and reused when initData runs again after login.
		if(courseListBC == null){
			AccessServerBCProxy proxy = new AccessServerBCProxy(true);
			courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
		}
		// With no logged-in user, an empty account id is sent.
		String accountId = "";
		TrainUserVO user = TrainApplication.getInstance().getUser_2();
		if(user!=null){
			accountId = user.getId();
		}
		courseListBC.getOrgInfo(accountId, orgId, handler, GET_ORG_DETAIL_CODE);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_collect:
			// checkUserLogin returning true means the user is already logged in, so the collect
			// runs now; otherwise the listener runs after login and schedules the collect through
			// the detail refresh.
			if(UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
				
				@Override
				public void loginAfter() {
					loginAction = LOGIN_COLLECT;
					initData();
				}
			})){
				collectionOnClick();
			}
			break;
		case R.id.top_share:
			// Both values are checked because setShareMessage reads url and several orgData
			// fields.
			if(url==null||orgData==null){
				CommonUI.showToast(getApplicationContext(), "本页面加载失败，请重新进入");
			}else{
				share();
			}
			break;
		case R.id.top_msg:
			MineMain.openMyMessage(OrgDetailCordovaActivity.this);
			break;
		}
	}
	
	///////////////////////////////////////////////分享开始///////////////////////////////////////////////
	private void share(){
		ShareUtil shareUtil = new ShareUtil(this, R.layout.train_course_detail_activity);
		ShareMessage message = new ShareMessage();
		try {
			shareUtil.showShare(setShareMessage(message));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private ShareMessage setShareMessage(ShareMessage message) throws IOException {
        if (message == null) {
            message = new ShareMessage();
        }
        // 分享时Notification的文字
        message.setNotification(getResources().getString(R.string.app_name));
        String title = orgData.getOrgName();
        // A 20-character name becomes its first 15 characters plus "...".
        if (title.length() > 15) title = title.substring(0, 15) + "...";
        message.setTitle(title);

        String shareUrl;
        // "a?x=1" becomes "a?x=1&isshare=true", and "a" becomes "a?isshare=true".
        if(url.indexOf("?")>-1){
        	shareUrl = url+"&isshare=true";
        }else{
        	shareUrl = url+"?isshare=true";
        }
        message.setUrl(shareUrl);

        String shareContent = orgData.getIntroduction();
        if(shareContent == null){
        	shareContent = "";
        }else if (shareContent.length() > 30) shareContent = shareContent.substring(0, 30) + "...";
        shareContent = shareContent + "详情见：" + shareUrl;
        message.setText(shareContent);
        
        String picId = orgData.getPicId();
        // The organization's picture is used only when picId is non-empty and the file already
        // exists under HEAD_PATH; otherwise the app logo is used.
        File file = new File(Const.HEAD_PATH+picId);
        if(StringUtil.isNotEmptyString(picId)&&file.exists()){
        	String picPath = file.getPath();
            message.setImagePath(picPath);
        }else{
        	// 机构图片不存在时使用应用图标
        	Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
            String logoPath = saveMyBitmap(bit, "app_logo");
            // A null path means the cache file could not be opened, and the message is then sent
            // without an image path.
            if(logoPath!=null){
            	File file1 = new File(logoPath);
            	String picPath = file1.getPath();
            	message.setImagePath(picPath);
            }
        }
        return message;
    }
	
	public String saveMyBitmap(Bitmap mBitmap, String bitName)  {
		// No parent directories are created here, so CACHE_PATH must already exist or the method
		// returns null.
		File f = new File(Const.CACHE_PATH + "/" + bitName + ".png");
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
		return Const.CACHE_PATH + "/" + bitName + ".png";
	}
	
	///////////////////////////////////////////////分享结束///////////////////////////////////////////////
	
	public static void openThisAcitivity(Context context, String url,String orgId, double latitude, double longitude){
		Intent intent = new Intent(context, OrgDetailCordovaActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("orgId", orgId);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		context.startActivity(intent);
	}

	///////////////////////////////////////////////收藏开始///////////////////////////////////////////////
	private void collectionOnClick(){
		TrainUserVO user = TrainApplication.getInstance().getUser_2();
		// The user is taken to be non-null, because this runs only after checkUserLogin succeeds
		// or after a login.
		String accountId = user.getId();
		// Without orgData there is no collected state to toggle, so the method returns without
		// showing the dialog.
		if(orgData!=null){
			mProgressDialog.show();
		}else{
			return;
		}
		// An already collected org is removed with a one-element id list; otherwise it is added by
		// its single id.
		if(orgData.isCollected()){
			List<String> orgIds = new ArrayList<String>();
			orgIds.add(orgId);
			TrainBCManager.getInstance().getOrgBC().cancelCollectOrg(accountId, orgIds, handler, CANCEL_COLLOCT_ORG_CODE);
		}else{
			TrainBCManager.getInstance().getOrgBC().collectOrg(accountId, orgId, handler, COLLOCT_ORG_CODE);
		}
	}
	///////////////////////////////////////////////收藏结束///////////////////////////////////////////////



	///////////////////////////////////////////////回调处理开始///////////////////////////////////////////////
	@SuppressWarnings("unchecked")
	private void getOrgDetailProcess(Message msg){
		// msg.obj is expected to be a HashMap holding the ReturnVO under "resultValue".
		ReturnVO rv = (ReturnVO) ((HashMap<String, Object>) msg.obj).get("resultValue");
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
		if (rv != null && rv.getData() != null) {
			String text = rv.getData().toString();
			// The data is turned into a string and parsed again with fastjson to build an OrgVO.
			orgData = JSON.parseObject(text, OrgVO.class);
			if(orgData!=null){
				// Only the collected icon is set here; initViews has already set the default icon.
				if(orgData.isCollected()){
					topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store_collect);
				}
				// After login, the pending collect runs only if the org isn't already collected;
				// loginAction is then reset so later detail replies do not repeat it.
				switch (loginAction) {
				case LOGIN_COLLECT:
					if(!orgData.isCollected()){
						collectionOnClick();
					}
					loginAction = 0;
					break;
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void getCollectOrgProcess(Message msg){
		ReturnVO rv = (ReturnVO) ((HashMap<String, Object>) msg.obj).get("resultValue");
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
		// Code 0 means success; the local flag and icon are updated without fetching the details
		// again.
		if(rv!=null&&rv.getCode()==0){
			orgData.setCollected(true);
			topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store_collect);
			CommonUI.showToast(getApplicationContext(), "收藏成功~");
		}else{
			CommonUI.showToast(getApplicationContext(), "收藏失败");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void getCancelCollectOrgProcess(Message msg){
		ReturnVO rv = (ReturnVO) ((HashMap<String, Object>) msg.obj).get("resultValue");
	 	if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
		// On a successful cancel, the local flag is cleared and the default icon restored, the
		// mirror of the collect reply.
		if(rv!=null&&rv.getCode()==0){
			CommonUI.showToast(getApplicationContext(), "已取消收藏~");
			orgData.setCollected(false);
			topView.getCollectBtn().setBackgroundResource(R.drawable.icon_store);
		}else{
			CommonUI.showToast(getApplicationContext(), "收藏失败");
		}
	}
	
	///////////////////////////////////////////////回调处理结束///////////////////////////////////////////////
}
