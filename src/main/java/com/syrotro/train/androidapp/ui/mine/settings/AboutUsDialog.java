/*
 * A dialog for the settings "about us" page: a title bar with a back view, the app version, and a
 * web address and phone number that open a browser VIEW intent or a call dialog. The constructor
 * sets the layout and then runs initView, which binds the views. initTestData can put a badge on
 * the version view showing version, install date, a test version and the configured server.
 */
package com.syrotro.train.androidapp.ui.mine.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.util.PhoneBaseInfo;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.view.coursedetailview.CallPhoneDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description : 关于我们
 */
public class AboutUsDialog extends Dialog implements View.OnClickListener{
	
	private TopView topView;
	private TextView about_us_paragraph_1;
	
	private TextView webaddress;
	String webAddressString;
	
	private TextView phonenumber;
	String phonenumberString;
	
	// 测试专用
	private String TEST_VERSION = "1.002";
	/**
	 * Four %s slots, filled as app version, APK date, TEST_VERSION, then FrameConfig.server on a
	 * new line, e.g. "v<version>_<yyyyMMdd>_1.002" followed by the server.
	 */
	private String TEST_VERSION_FORMAT = "v%s_%s_%s\n%s";
	private Context context;
	
	private TextView versionUpdate;
	// 当前版本号
	private TextView versionText;
	
	public AboutUsDialog(Context context) {
		super(context, R.style.dialog_no_title);
		// setContentView runs before initView, because findViewById searches this layout.
		setContentView(R.layout.setting_about_us);
		this.context = context;
		initView();
	}
	
	private void initView() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getMidView().setText("关于我们");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		setTextView();
		about_us_paragraph_1 = (TextView) findViewById(R.id.about_us_paragraph_1);
		versionUpdate = (TextView) findViewById(R.id.setting_version);
		versionText = (TextView) findViewById(R.id.about_us_version);
		// Shows the installed versionName with a "V" prefix.
		versionText.setText("V" + PhoneBaseInfo.getAppVersionName(context));
	}
	
	private void setTextView()
	{
		webaddress = (TextView)findViewById(R.id.webaddress);
		webAddressString = "http://www.company.example/";
		webaddress.setOnClickListener(this);
		
		phonenumber = (TextView)findViewById(R.id.phonenumber);
		phonenumber.setOnClickListener(this);
		phonenumberString = "07560000000";
	}

	private void initTestData() {
		BadgeView badgeView = new BadgeView(context, versionUpdate);
		if (null != badgeView) {
			badgeView.show();
			badgeView.setText(String.format(
					TEST_VERSION_FORMAT, 
					PhoneBaseInfo.getAppVersionName(context), 
					getAppLastUpdateTime(context), 
					TEST_VERSION, 
					FrameConfig.server));
		}
	}
	
	/**
	 * Takes the last-modified time of the installed APK file at sourceDir; if the package is not
	 * found it uses the current time, and formats the result as yyyyMMdd.
	 */
	private String getAppLastUpdateTime(Context context) {
		long update;
		PackageManager pm = context.getPackageManager();
		try {
			String appFile = pm.getApplicationInfo(context.getPackageName(), 0).sourceDir;
			update = new File(appFile).lastModified();
		} catch (PackageManager.NameNotFoundException e) {
			update = System.currentTimeMillis();
		}
		return new SimpleDateFormat("yyyyMMdd").format(new Date(update));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.top_leftbutton:
				this.dismiss();
				break;
			case R.id.webaddress:
				//跳转到地址所指向的网站
				Intent intent = new Intent();        
				// This action string is Intent.ACTION_VIEW, so any app that handles the web URI
				// can open it.
				intent.setAction("android.intent.action.VIEW");  
				String contentUrl = webAddressString;
				Uri contentUri = Uri.parse(contentUrl);    
				intent.setData(contentUri);
				context.startActivity(intent);
				break;
			case R.id.phonenumber:
				// 弹出拨号Dialog
				CallPhoneDialog dialog = new CallPhoneDialog(context);
				dialog.setPhoneNum(phonenumberString);
				dialog.show();
				break;
			default:
				break;
		}
	}
}
