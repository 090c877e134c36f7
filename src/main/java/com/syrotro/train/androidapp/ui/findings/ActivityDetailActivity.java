/*
 * Shows one activity's details: onCreate reads the id from a deep-link query or an intent extra,
 * builds the views, then asks TrainBCManager for the detail under a progress dialog. Replies come
 * back as Messages to the shared handler, whose what code picks the detail or the sign-up
 * callback; each callback reads its payload from the "resultValue" entry of a Map. The detail
 * callback fills text rows, thumbnails, the sign-up button, the header image and the organisation
 * block from activityDetailVO, which the share and click handlers later read too. Signing up needs
 * a logged-in user; otherwise login runs first and a successful return reloads the page.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.PixelsUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ShareMessage;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityDetailVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.lottery.LotteryActivity;
import com.syrotro.train.androidapp.ui.org.OrgDetailActivity;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.PopupWindowUtil;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.coursedetailview.OrderDialog;
import com.syrotro.train.androidapp.view.coursedetailview.OrderRemindUtil;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;
import com.syrotro.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 已经被废弃了
 * @deprecated
 *
 */
@Deprecated
@SuppressLint("NewApi") 
public class ActivityDetailActivity extends TrainBaseActivity implements View.OnClickListener{
	/**
	 * Extra key under which openThisActivity passes the id; getIntentData reads it only when the
	 * intent has no data URI.
	 */
	public static final String CONTEXTID = "contextId";
	String contextId;
	
//	Views
	TopView topView;
	ImageView adImageView;
	TextView titleTextView;
	TextView signBtnTextView;
	TextView contentTextView;
	RelativeLayout rlAgency;
	TextView orgNameTextView;
	TextView orgAddressTextView;
	LinearLayout container_text;
	LinearLayout container_imgs;
	
	//popview
	ActivityPopViewAdapter popAdapter;
	PopupWindowUtil popUtil;
	PopupWindow popWindow;
	List<ActivityPopViewAdapter.PopViewAdapterVO> datalist;
	
//	Message
	private final static int HANDLERWHAT_GET_ACTIVITY_DETAIL = 1001;
	/**
	 * What codes handed to the business layer and echoed back in its replies, so handleMessage can
	 * tell a sign-up reply from a detail reply.
	 */
	private final static int HANDLERWHAT_SIGN_UP = 1004;
	/**
	 * Request code for the login screen; onActivityResult reloads the detail only when this code
	 * comes back with RESULT_OK.
	 */
	private final static int REQUESTCODE_LOGIN = 1002;
	Handler handler;
	/**
	 * Replaced by each detail reply; share, the lottery click and setContainerText read it, so
	 * they work from the latest reply.
	 */
	ActivityDetailVO activityDetailVO;
	OrderRemindUtil orderRemindUtil;
	TrainPictureDownLoader trainPictureDownLoader;
	
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency_activities_layout);
		// Order matters: contextId must be read before the fetch, and the views and handler must
		// exist before a reply is dispatched, since the callbacks write to them.
		getIntentData();
		initViews();
		initHandler();
		// The fetch runs as the progress dialog's task; the detail callback dismisses the dialog
		// when a detail arrives.
		MsgUtil.showProgressDialog(context, "请稍候..", null, new Runnable() {
			
			@Override
			public void run() {
				getActivityDetail();
			}
		});
	}
	private void getIntentData(){
		// A data URI means a link opened the screen, so the id comes from its "id" query
		// parameter; otherwise it comes from the CONTEXTID extra set by openThisActivity.
		Uri uri = getIntent().getData();
		if(uri != null){
			contextId = uri.getQueryParameter("id");
		}else{
			contextId = getIntent().getExtras().getString(CONTEXTID);
		}
	
	}
	
	private void initViews(){
		topView = (TopView) findViewById(R.id.top_view);
		topView.getMidView().setText("详情");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getRightView().setVisibility(View.VISIBLE);
		topView.getRightView().setBackgroundResource(R.drawable.topic_detail_menu);
		topView.getRightView().setOnClickListener(this);
		
		popUtil = new PopupWindowUtil(context);
		datalist = new ArrayList<ActivityPopViewAdapter.PopViewAdapterVO>();
		// The menu has one row, and the item-click listener maps position 0 to share, so row order
		// here must match that switch.
		datalist.add(new ActivityPopViewAdapter.PopViewAdapterVO("分享",R.drawable.icon_share_1));
		popAdapter = new ActivityPopViewAdapter(context,datalist);
		popWindow = popUtil.getPopupWindow(popAdapter, getPopItemClick(),true);
		
		initTopImage();
		titleTextView = (TextView) findViewById(R.id.title);
		signBtnTextView = (TextView) findViewById(R.id.sign_btn);
		signBtnTextView.setOnClickListener(this);
		contentTextView = (TextView) findViewById(R.id.content);
		rlAgency = (RelativeLayout) findViewById(R.id.rl_agency);
		rlAgency.setOnClickListener(this);
		orgNameTextView = (TextView) findViewById(R.id.org_name);
		orgAddressTextView = (TextView) findViewById(R.id.org_address);
		container_text = (LinearLayout) findViewById(R.id.container_part1);
		container_imgs = (LinearLayout) findViewById(R.id.container_imgs);
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}
	
 private void initTopImage(){
	 adImageView =(ImageView) findViewById(R.id.ad_img);
	 // Header height is 7/20 of the screen width, multiplied before dividing so integer division
	 // loses little: a 1080-px-wide screen gives 1080*7/20 = 378 px.
	 int height = ScreenUtil.screenWith * 7/20;
	 adImageView.getLayoutParams().height = height;
	 adImageView.setMaxHeight(height);
 }
private AdapterView.OnItemClickListener getPopItemClick(){
		
		AdapterView.OnItemClickListener popTtemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the only row in datalist; any other position just closes the menu.
				switch (position) {
				case 0:
				
					share();
					
					break;

				default:
					break;
				}
				popWindow.dismiss();
			}
		};
		
		return popTtemClickListener;
	}
	
	private void share() {
		  ShareUtil shareUtil=new ShareUtil(context,R.layout.agency_activities_layout);
		  ShareMessage smDialog = new ShareMessage();
		  try {
			// If getShareMessage throws IOException the share sheet is skipped, but the analytics
			// event below is still sent.
			smDialog = getShareMessage(smDialog);
			shareUtil.showShare(smDialog);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 TrainUmengUtils.onEvent(context, "Activity_Share");
	}
	/**
	 * Builds the share text as the begin time, at most the first 20 characters of the content,
	 * then a details line with the share URL; for example a 50-character content contributes only
	 * its first 20. Reads activityDetailVO, so it relies on a detail reply having arrived.
	 */
	private ShareMessage getShareMessage(ShareMessage smDialog) throws IOException{
		if(smDialog == null){
			smDialog = new ShareMessage();
		}
		smDialog.setNotification("贝课");
		smDialog.setTitle(activityDetailVO.getName());
		String url = "http://share.example/mobile.html";
		smDialog.setUrl(url);
		String text = activityDetailVO.getActivityBeginTime()+ "\n";
		String content = activityDetailVO.getContent();
		if(content != null && content.length()>20){
			content = content.substring(0, 20);
		}
		text = text + content+ "\n";
		text = text + "详情见："+url;
		smDialog.setText(text);
		// Prefers the header picture at CACHE_PATH/<picId>-original, the naming
		// ActivityDetailViewGetter also uses for preview images; if no such file exists, the app
		// logo is written to the cache as a PNG and shared instead.
		File Pic = new File(Const.CACHE_PATH + "/" + activityDetailVO.getPicId()+"-"+"original");
		if(!Pic.exists()){
			Bitmap bit = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo);
			String bitPath=saveMyBitmap(bit,"app_logo");
			Pic = new File(bitPath);
		}
		smDialog.setImagePath(Pic.getPath());
		smDialog.setImageUrl("测试");
		
		return smDialog;
	}

	
	 /**
	  * Writes the bitmap as a PNG at quality 100 to CACHE_PATH/<bitName>.png, replacing any
	  * earlier file of that name, and returns that path; when the file cannot be opened the same
	  * path is returned without writing, and flush or close errors are only printed.
	  */
	 public String saveMyBitmap(Bitmap mBitmap,String bitName)  {  
		     File f = new File( Const.CACHE_PATH + "/"+bitName+".png" );  
		     FileOutputStream fOut = null;  
		     try {  
				fOut = new FileOutputStream(f);  
			} catch (FileNotFoundException e) {   
				e.printStackTrace();
				return Const.CACHE_PATH + "/"+bitName+".png";
			}
		     mBitmap.compress (Bitmap.CompressFormat.PNG, 100, fOut);  
		     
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
		     return Const.CACHE_PATH + "/"+bitName+".png";
		}
	
	/**
	 * Asynchronous; the reply arrives on handler with HANDLERWHAT_GET_ACTIVITY_DETAIL, so
	 * initHandler must have run before this is called.
	 */
	private void getActivityDetail(){
		TrainBCManager.getInstance().getSubjectActivityBC()
		.getActivityDetailVO(UserInfoUtil.getUserId(), contextId, handler, HANDLERWHAT_GET_ACTIVITY_DETAIL);
	}
	
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes other than the two handled fall through and are ignored.
				switch(msg.what){
				case HANDLERWHAT_GET_ACTIVITY_DETAIL:
					handlerGetActivityDetailCallBack(msg);
					break;
				case HANDLERWHAT_SIGN_UP:
					handlerSignUpCallBack(msg);
					break;
				}
			}
		};
	}
	
	/**
	 * msg.obj is expected to be a Map whose "resultValue" holds the detail; a null value closes
	 * the screen and shows a failure toast.
	 */
	private void handlerGetActivityDetailCallBack(Message msg){
		activityDetailVO = (ActivityDetailVO) ((Map<String, Object>) msg.obj)
		.get("resultValue");
		if (activityDetailVO == null) {
			finish();
			CommonUI.showToast(context, "获取活动详情失败..");
		} else {
			// Both calls append rows and thumbnails, so a repeated load must clear the containers
			// first, as onActivityResult does.
			setContainerText(activityDetailVO.getCustomAttMap());
			setContainerImgs(activityDetailVO.getContentPicList());
			// Already signed up: grey background, changed label and clicks disabled, so the
			// confirmation dialog cannot open again.
			if(activityDetailVO.isSignUp()){
				signBtnTextView.setBackground(context.getResources().getDrawable(R.drawable.shape_radius_grey_bg));
				signBtnTextView.setText("已报名");
				signBtnTextView.setClickable(false);
			}
			// The header image shows when there is a picture id or the activity has a lottery, and
			// the download is requested with whatever id is present; only lottery activities make
			// the image clickable, opening LotteryActivity with the activity's biz id.
			if(StringUtil.isNotEmptyString(activityDetailVO.getPicId())||activityDetailVO.isLottery()){
				
				adImageView.setVisibility(View.VISIBLE);
				trainPictureDownLoader.getPicDownLoad(adImageView, new DownloadInfo(activityDetailVO.getPicId(), "original"));
				if(activityDetailVO.isLottery()){
					adImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							LotteryActivity.openThisActivity(context, activityDetailVO.getBizActivityId());						
							TrainUmengUtils.onEvent(context, "Activity_Guajiang");
						}
					});
				}
			}else{
				adImageView.setVisibility(View.GONE);
			}
			if(activityDetailVO.isShowOrg()){
				rlAgency.setVisibility(View.VISIBLE);
				// The org id is kept in the tag because orgClick reads it from there when the
				// block is tapped.
				rlAgency.setTag(activityDetailVO.getOrgId());
				orgNameTextView.setText(activityDetailVO.getOrgName());
				orgAddressTextView.setText(activityDetailVO.getAddress());
			}else{
				rlAgency.setVisibility(View.GONE);
			}
			titleTextView.setText(activityDetailVO.getName());
			contentTextView.setText(activityDetailVO.getContent());
			MsgUtil.dismissProgressDialog();
		}
	}
	
	/**
	 * Adds the six fixed fields from activityDetailVO in the order shown, each only if non-empty,
	 * then one row per custom attribute in the map's iteration order; the map argument must not be
	 * null.
	 */
	private void setContainerText(Map<String, String> map){
		if(StringUtil.isNotEmptyString(activityDetailVO.getActivityBeginTime()))
		{
			container_text.addView(ActivityDetailViewGetter.getTextView(context, "开始时间", activityDetailVO.getActivityBeginTime()));
		}
		if(StringUtil.isNotEmptyString(activityDetailVO.getActivityEndTime()))
		{
			container_text.addView(ActivityDetailViewGetter.getTextView(context, "结束时间", activityDetailVO.getActivityEndTime()));
		}
		if(StringUtil.isNotEmptyString(activityDetailVO.getActivityAddress()))
		{
			container_text.addView(ActivityDetailViewGetter.getTextView(context, "活动地点", activityDetailVO.getActivityAddress()));
		}
		if(StringUtil.isNotEmptyString(activityDetailVO.getActivityPerson()))
		{
			container_text.addView(ActivityDetailViewGetter.getTextView(context, "活动对象", activityDetailVO.getActivityPerson()));
		}
		if(StringUtil.isNotEmptyString(activityDetailVO.getPresonNumString()))
		{
			container_text.addView(ActivityDetailViewGetter.getTextView(context, "活动人数", activityDetailVO.getPresonNumString()));
		}
		if(StringUtil.isNotEmptyString(activityDetailVO.getDeadlineTime()))
		{
			container_text.addView(ActivityDetailViewGetter.getTextView(context, "报名截止", activityDetailVO.getDeadlineTime()));
		}
		Iterator<String> iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			String value = map.get(key);
			container_text.addView(ActivityDetailViewGetter.getTextView(context,key, value));
		}
	}
	/**
	 * One thumbnail per id, each given the full list so its preview can page through all of them;
	 * nothing is added when ListUtils.isNull reports the list as null.
	 */
	private void setContainerImgs(List<String> picIdList){
		if(!ListUtils.isNull(picIdList)){
			for(String picId:picIdList){
				container_imgs.addView(ActivityDetailViewGetter.getSingleImage(context, picIdList, picId, trainPictureDownLoader));
			}
		}
	}
	
	/**
	 * Here "resultValue" holds an error text: non-empty means the sign-up failed and is shown as a
	 * toast, empty means success and the button is locked the same way as for an already signed-up
	 * activity.
	 */
	private void handlerSignUpCallBack(Message msg){
		String resultMsg = (String) ((Map<String, Object>) msg.obj)
		.get("resultValue");
		if(StringUtil.isNotEmptyString(resultMsg)){
			CommonUI.showToast(context, resultMsg);
		}else{
			signBtnTextView.setText("已报名");
			signBtnTextView.setBackground(context.getResources().getDrawable(R.drawable.shape_radius_grey_bg));
			signBtnTextView.setClickable(false);
		}
		MsgUtil.dismissProgressDialog();
	}
	

	@Override
	public void onClick(View v) {
		
		// Dispatches by view id; the top bar's left and right views must carry the top_leftbutton
		// and top_rightbutton ids for their clicks to land here.
		switch(v.getId()){
		case R.id.sign_btn:
			signBtnClick();
			break;
		case R.id.rl_agency:
			orgClick();
			break;
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.top_rightbutton:
			showPopView();
			break;
		}
	}
	
	private void showPopView(){
		// Opens the menu below the right top-bar view, shifted 75 dp left and 10 dp down.
		popWindow.showAsDropDown(topView.getRightView(),PixelsUtil.dipTopx(context, -75),PixelsUtil.dipTopx(context, 10));
	}

	private void orgClick(){
		OrgDetailActivity.openThisActivity(context, rlAgency.getTag().toString());
		TrainUmengUtils.onEvent(context, "Activity_ClickOrgName");
	}
	private void signBtnClick(){
		// With no user id the login screen opens under REQUESTCODE_LOGIN and no sign-up is sent;
		// after a successful login onActivityResult reloads the page and the user taps again.
		if(StringUtil.isEmptyString(UserInfoUtil.getUserId())){
			LoginActivity.doLogin(context, REQUESTCODE_LOGIN);
		}else{
			// A new dialog is built on each tap; the field keeps it so the button callback can
			// cancel it.
			orderRemindUtil = new OrderRemindUtil(context,
					new OrderDialog.ButtonOnClick() {
						@Override
						public void onClick(View view) {
							int tag = (Integer) view.getTag();
							// 11: confirm button of the order dialog
							if (tag == 11) {
								MsgUtil.showProgressDialog(context, "请稍候..", handler,
										new Runnable() {
											@Override
											public void run() {
												// The sign-up reply comes back on handler as
												// HANDLERWHAT_SIGN_UP; the dialog is closed right
												// after the request is issued.
												TrainBCManager.getInstance().getSubjectActivityBC()
												.signUpName(UserInfoUtil.getUserId(),contextId, handler, HANDLERWHAT_SIGN_UP);
												orderRemindUtil.cancel();
												TrainUmengUtils.onEvent(context, "Activity_Signup");
											}
										});
							} else {
								// Any other button only closes the dialog.
								orderRemindUtil.cancel();
							}
						}
					});
			orderRemindUtil.setMsg("亲，确定报名吗？");
			orderRemindUtil.show();
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUESTCODE_LOGIN == requestCode){ //登录成功后界面处理
			if(resultCode == RESULT_OK){
				// Clearing both containers before refetching keeps the appended rows and
				// thumbnails from appearing twice; the refetch also picks up the logged-in user's
				// sign-up state.
				container_text.removeAllViews();
				container_imgs.removeAllViews();
				getActivityDetail();
			}
		}
	}
	/**
	 * Passes the id as an extra, the route getIntentData takes when there is no data URI.
	 */
	public static void openThisActivity(Context context,String contextId){
		Intent intent = new Intent(context,ActivityDetailActivity.class);
		intent.putExtra(CONTEXTID, contextId);
		context.startActivity(intent);
	}
	
}
