/*
 * Shows one VersionVo as an update prompt and hands the download to UpdateChecker. The constructor
 * only stores the context, the version and the caller's handler; views and the checker are set up
 * in onCreate, when the dialog is first shown. A forceUpgrade of 1 hides the cancel button and
 * makes dismissDialog end the process, so backing out of a forced update also ends the app.
 * Otherwise cancel dismisses the dialog and posts CANCEL_UPGRADE_VERSION to the caller's handler.
 */
package com.syrotro.train.androidapp.ui.mine.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrotro.smartfast.android.remote.CommonNetConfigInfo;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.VersionVo;
import com.syrotro.train.androidapp.ui.test.util.network.UpdateChecker;

public class ViewAppVersionDialog extends Dialog{
	
	TextView version_title,version;
	Button okBtn,cancel_btn;
	ProgressBar version_pb;
	private Handler handler = null;
	private UpdateChecker updateChecker = null;

	Context context;
	private VersionVo versionVo;
	
	
	public static final int CHECK_VERSION = 5001;
	public static final int CANCEL_UPGRADE_VERSION = 5002;
	
	public ViewAppVersionDialog(Context context,VersionVo versionVo,Handler handler) {
		super(context,R.style.Transparent);
		this.context =context;
		this.versionVo = versionVo;
		this.handler = handler;
	}
	
	boolean canUpDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_android_version);
		// Touches outside the dialog don't close it, so only the buttons or the back key leave it.
		setCanceledOnTouchOutside(false);
		initView();
		initData();
	}
	
	private void initData() {
		updateChecker = new UpdateChecker(context, versionVo, handler);
		String latestVersion = versionVo.getNewVersion();
		String text = versionVo.getUpdateRemark();
		version_title.setText(String.format("更新V%s", latestVersion));
		
		String url = versionVo.getDownloadUrl();
		// A URL without an http or https scheme is taken as a path: it is cut just after ".apk"
		// and resolved against DefaultNetConfig, so "dl/app.apk?v=2" becomes a full URL for
		// "dl/app.apk". If ".apk" is absent, indexOf gives -1 and the cut keeps the first three
		// characters.
		if(!versionVo.getDownloadUrl().startsWith("http://") && !versionVo.getDownloadUrl().startsWith("https://")){
			url = CommonNetConfigInfo.getUrl(DefaultNetConfig.getInstance(), versionVo.getDownloadUrl().substring(0,versionVo.getDownloadUrl().indexOf(".apk")+4));
		}
		updateChecker.setDownloadUrl(url);
		version.setText(text);	
	}
	private void initView(){
		version = (TextView) findViewById(R.id.setting_version);
		version_title = (TextView) findViewById(R.id.setting_version_title);
		okBtn = (Button) findViewById(R.id.ok_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		version_pb = (ProgressBar) findViewById(R.id.version_pb);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The dialog dismisses itself when UpdateChecker invokes this callback.
				updateChecker.doDownloadNewAPK(new UpdateChecker.UpdateDialogShow() {
					@Override
					public void onupdateDialogShow() {
						dismiss();
					}
				});
			}
		});

		if(versionVo.getForceUpgrade() == 1){
			cancel_btn.setVisibility(View.GONE);
		}else{
			cancel_btn.setVisibility(View.VISIBLE);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismissDialog();
					if(handler != null){
						Message  msg = handler.obtainMessage(ViewAppVersionDialog.CANCEL_UPGRADE_VERSION);
						handler.sendMessage(msg);
					}
				}
			});
		}
		
	}
	
	/**
	 * Kills the app's own process when forceUpgrade is 1. The cancel button never reaches that
	 * branch, because it is hidden for forced updates.
	 */
	private void dismissDialog(){
		/**强制更新 ：1 退出dialog，退出程序*/
		if(versionVo.getForceUpgrade() == 1){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		dismiss();
	}
	
	/**
	 * 验证网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNet(Context context){
		ConnectivityManager con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean internet = false;
		boolean wifi = false;
		if(mobileInfo != null){
			internet = mobileInfo.isConnected();
		}
		if(wifiInfo != null){
			wifi = wifiInfo.isConnected();
		}
		if(wifi|internet){
			return true;
		}
		
		return false;
	}
	
	/**
	 * 获取当前版本.
	 * @param context
	 * @return String
	 */
	private String getAppVersionCode(Context context) {
		// Returns the full versionName, or the empty default when the lookup throws.
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return version;
	}
	
	@Override
	public void onBackPressed() {
		// dismissDialog runs first, so a forced update ends the process before the default back
		// handling.
		dismissDialog();
		super.onBackPressed();
	}
}
