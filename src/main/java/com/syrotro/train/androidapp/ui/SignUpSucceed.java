/*
 * Shows the confirmation screen after a sign-up, with picture, text and title chosen by the "Type"
 * extra that openThisActivity puts in the intent. The share button builds a ShareMessage from the
 * detail object kept in a static field of the matching detail activity and hands it to ShareUtil.
 * For the share image it uses a cached picture if that file exists, otherwise the app logo written
 * into the cache as a PNG by saveMyBitmap.
 */
package com.syrotro.train.androidapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.ActivityDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.ShareMessage;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityDetailVO;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignUpSucceed extends Activity implements View.OnClickListener{

	private TopView topview;
	private ImageView succeedPic;
	private TextView succeedText;
	private Button shareButton;
	private String data;
	private String Url;
	/**
	 * Taken from CourseDetailCordovaActivity in fillData when the type is "课程", and read by
	 * setShareMessage for the course share text.
	 */
	CourseVO courseVO;
	/**
	 * 活动详情缓存对象
	 */
	ActivityDetailVO activityDetailVO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.succeed_signup);
		initTopView();
		initView();
		fillData();
	}
	
	private void initTopView() {
		topview = (TopView) findViewById(R.id.topView);
		topview.getLeftView().setOnClickListener(this);
	}

	private void initView(){
		succeedPic = (ImageView) findViewById(R.id.succeedpic);
		succeedText = (TextView) findViewById(R.id.succedtext);
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
	}
	private void fillData(){
		String Type = getIntent().getStringExtra("Type");
		//这里需要判断是从什么类型的页面如活动进入还是课程进入再进行判断
		if(Type.equals("活动")){
			succeedPic.setImageResource(R.drawable.tips_activitysucced);
			succeedText.setText("亲，别忘记给手机充好电，准时参加活动哦~");
			activityDetailVO= ActivityDetailCordovaActivity.activityDetailVO;
			topview.getMidView().setText("活动报名");
		}else if(Type.equals("课程")){
			succeedPic.setImageResource(R.drawable.tips_coursesucceed);
			succeedText.setText("客服人员会在24小时内与您确认报名事宜。");
			
			courseVO = CourseDetailCordovaActivity.courseVO;
			topview.getMidView().setText("预约报名");
		}	
	}
	/**
	 * 分享
	 */
	private void share(){

		ShareUtil shareUtil = new ShareUtil(this,
				R.layout.train_course_detail_activity);
		ShareMessage message = new ShareMessage();
		try {
			shareUtil.showShare(setShareMessage(message));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The analytics event is sent after showShare returns or its IOException is caught.
		TrainUmengUtils.onEvent(this, "ClassDetails_ShareButton");
		
	}
	/**
	 * 设置分享内容
	 * @throws IOException 
	 */
	
	private ShareMessage setShareMessage(ShareMessage message) throws IOException{
		File Pic;
		if (message == null) {
			message = new ShareMessage();
		}
		
		// Any type other than "课程" takes the activity branch, which reads activityDetailVO.
		if(getIntent().getStringExtra("Type").equals("课程")){
			message.setNotification("贝课");
			
			String title = courseVO.getCourseName();
			// Names over 15 characters are cut to 15 plus "...", so a 20-character name becomes 18
			// characters.
			if(title.length()>15){
				title = title.substring(0, 15)+"...";
			}
			message.setTitle(title);
			// The userId parameter is sent with an empty value.
			String shareUrl = FrameConfig.server+"/courseDetail.do?action=index&"
					+"courseId="+courseVO.getCId()+"&userId="+
					"&isshare=true";
			message.setUrl(shareUrl);
			String text = "折后价："+courseVO.getPriceDiscountStr()+"\n"+courseVO.getOrgName()+"\n";
			String contentStr = courseVO.getCoursesContent();
			// Course content over 20 characters is cut to 20 plus "..."; the activity branch below
			// cuts to 20 without the ellipsis and lets a null content through.
			if(contentStr.length()>20){
				contentStr =contentStr.substring(0, 20)+"...";
			}
			text = text + contentStr;
			text = text + "详情见："+shareUrl;
			message.setText(text);
			String picId =courseVO.getCoursePicId();
			File file = new File(Const.HEAD_PATH + picId);
			// Falls back to the app logo when the picture id is empty or no file exists for it
			// under HEAD_PATH.
			if(!StringUtil.isNotEmptyString(picId) || !file.exists()){
				//通过BitmapFactory的decodeResource()静态方法，传入Resourcs对象和资源id，即可获得Bitmap对象
				Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
				String path=saveMyBitmap(bit,"app_logo");
				file = new File(path);
			}
			String  picPath=file.getPath();
			message.setImagePath(picPath);
			message.setImageUrl("测试");
		}else{
			message.setNotification("贝课");
			message.setTitle(activityDetailVO.getName());
			String shareUrl = ActivityDetailCordovaActivity.url+"&isshare=true";
			message.setUrl(shareUrl);
			String text = activityDetailVO.getActivityBeginTime()+"\n";
			String contentStr = activityDetailVO.getContent();
			if(contentStr!=null && contentStr.length()>20){
				contentStr =contentStr.substring(0, 20);
			}
			text = text + contentStr +"\n";
			text = text + "详情见："+shareUrl;
			message.setText(text);

			// The activity picture is looked up in the cache as "<picId>-original".
			Pic = new File(Const.CACHE_PATH + "/" + activityDetailVO.getPicId() + "-" + "original");

			if(!Pic.exists()){
				Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
				String path=saveMyBitmap(bit,"app_logo");
				Pic = new File(path);

			}
			String  picPath=Pic.getPath();
			message.setImagePath(picPath);

			message.setImageUrl("测试");
		}

		return message ;
	}

	public String saveMyBitmap(Bitmap mBitmap,String bitName){
		// The name is fixed by the callers, so each fallback overwrites the same app_logo.png.
		File f = new File(Const.CACHE_PATH + "/" + bitName + ".png");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The path is returned even when the file could not be opened, in which case nothing
			// is written.
			return Const.CACHE_PATH + "/" + bitName + ".png";
		}
		// PNG is lossless, so the quality value 100 has no effect on the output.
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
	 * 打开该Activtiy
	 * @param context
	 * @param Type
	 */
	public static void openThisActivity(Context context,String Type){
		Intent it= new Intent();
		it.setClass(context, SignUpSucceed.class);
		// fillData and setShareMessage both read this extra, so it must be "活动" or "课程".
		it.putExtra("Type", Type);
		context.startActivity(it);
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the two views this listener is registered on: the top bar's left
		// view and the share button.
		switch(v.getId()){
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.btn_share:
			share();
			break;
		}
	}

}
