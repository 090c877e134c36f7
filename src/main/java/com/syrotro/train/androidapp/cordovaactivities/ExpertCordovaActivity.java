/*
 * Shows the "专家说" web page and lets the user share it. openThisAcitivity puts a url, age and
 * content into the Intent; onCreate builds the top bar, then reads those extras and loads the url
 * into the inherited Cordova view. The share button builds a ShareMessage from the stored url and
 * content, adds the app logo written to the cache directory as a PNG, and passes it to ShareUtil.
 * The message button opens the user's message list. The top bar's broadcast registration in
 * initTitle is undone in onDestroy, so the two calls must stay paired.
 */
package com.syrotro.train.androidapp.cordovaactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.syrotro.common.view.topview.TopViewCordova;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.ShareMessage;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 专家说界面
 */
public class ExpertCordovaActivity  extends BaseCordovaActivity implements OnClickListener{
	private TopViewCordova topView; // 顶部页
	private Context mContext;
	private double age;
	private String content;
	private String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
        super.init();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        mContext = this;
        initTitle();
        // Reads the extras written by openThisAcitivity and starts the page load; url and content
        // are set here and read later by setShareMessage.
        getExtraData();
	}
	
	private void initTitle() {
		topView = new TopViewCordova(this, null);
		topView.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		topView.getTitleView().setText("专家说");
		topView.getShareBtn().setOnClickListener(this);
		topView.getCollectBtn().setVisibility(View.INVISIBLE);
		topView.getMsgBtn().setOnClickListener(this);
		topView.registerboardcast();
		// Index 0 makes the top bar the first child of root, so it sits before the web content.
		root.addView(topView,0);
	}  
	
	@Override
	public void onDestroy(){
		// Undoes registerboardcast from initTitle before the activity is torn down.
		topView.unregisterboardcast();
		super.onDestroy();
	}

	private void getExtraData(){
		url = getIntent().getStringExtra("url");
		age = getIntent().getDoubleExtra("age", 0);
		content = getIntent().getStringExtra("content");
		super.loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		// The share and message buttons share this listener and are told apart by view id; any
		// other id is ignored.
		switch(v.getId()){
		case R.id.top_share:
			share();
			break;
		case R.id.top_msg:
			MineMain.openMyMessage(this);
			break;
		}
	}
	///////////////////////////////////////////////分享开始///////////////////////////////////////////////
	private void share(){
		// If setShareMessage throws, the exception is only printed and no share panel is shown.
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
        message.setNotification(getResString(R.string.app_name));
        String title = "专家说";
        // The title is the fixed four-character string, so the cut never triggers here; a longer
        // title would keep 15 characters plus "...".
        if (title.length() > 15) title = title.substring(0, 15) + "...";
        message.setTitle(title);

        String shareUrl = url;
        message.setUrl(shareUrl);

        String shareContent = content;
        // For example, content "abc" and url "u" give the text "abc详情见：u".
        shareContent = shareContent + "详情见：" + shareUrl;
        message.setText(shareContent);
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        // The logo drawable is decoded and written to a cache file because the message carries an
        // image path, not a Bitmap.
        String logoPath = saveMyBitmap(bit, "app_logo");
        File file = new File(logoPath);
        String picPath = file.getPath();
        message.setImagePath(picPath);
        message.setImageUrl("测试");

        return message;
    }
	
	/**
	 * The extra keys must match those read in getExtraData.
	 */
	public static void openThisAcitivity(Context context, String url, double age, String content){
        Intent intent = new Intent(context, ExpertCordovaActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("age", age);
        intent.putExtra("content", content);
        context.startActivity(intent);
	}
	
	private String getResString(int id) {
		return getResources().getString(id);
	}
	///////////////////////////////////////////////分享结束///////////////////////////////////////////////
	
	public String saveMyBitmap(Bitmap mBitmap, String bitName)  {
		// The file is always CACHE_PATH/<bitName>.png, so each call overwrites the previous copy;
		// mkdirs creates missing parent directories first.
		File f = new File(Const.CACHE_PATH + "/" + bitName + ".png");
		FileOutputStream fOut = null;
		f.getParentFile().mkdirs();
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Even when the file can't be opened, the same path is returned, so the caller may get
			// a path with no file or an older copy.
			return Const.CACHE_PATH + "/" + bitName + ".png";
		}
		// PNG is lossless, so the quality value of 100 has no effect on the output.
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
}
