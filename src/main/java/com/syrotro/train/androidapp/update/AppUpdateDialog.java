/*
 * A dialog that starts downloading an update package as soon as it is built and launches the
 * installer when the download finishes. The constructor builds the click listener before the views
 * so initView can attach it. It builds the Handler before startDownloadApk so ApkDownLoad gets a
 * non-null handler. Messages from ApkDownLoad drive the screen: the total sets the bar maximum,
 * chunks are added onto the current progress, success starts installation, and failure shows the
 * hint and reveals OK for a retry. Cancel and back both stop the download through its flag and
 * notify the IUpdateDialogListener.
 */
package com.syrotro.train.androidapp.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

import java.io.File;

public class AppUpdateDialog extends Dialog{
	private ProgressBar updateProgress;
	private TextView txtUpdateHint,txtAppUpdateContent,txtDialogTitle;
	private Button ok,cancel;
	private Context context;
	
	private View.OnClickListener listener;
	private Handler handler;
	private String apkUrl;
	private ApkDownLoad apkDownLoad;
	private IUpdateDialogListener updateDialogListener;
	/**
	 * Set by a failure message or a missing sdcard. The OK handler uses it to clear progress and
	 * hide the hint before retrying.
	 */
	private boolean downloadFail=false;
	
	private String appUpdateContent;
	private String dialogTitle;
	
	private String apkName;
	private File apkFile;

	public AppUpdateDialog(Context context,String dialogTitle,
			String appUpdateContent,String apkUrl,IUpdateDialogListener updateDialogListener) {
		super(context,R.style.Transparent);
		setContentView(R.layout.app_update_dialog);
		this.context=context;
		this.apkUrl=apkUrl;
		this.updateDialogListener=updateDialogListener;
		this.dialogTitle=dialogTitle;
		this.appUpdateContent=appUpdateContent;
		
		setCanceledOnTouchOutside(false);//防止触碰屏幕快速关闭对话框
	
		// The saved name is the application_name string plus ".apk"; a name "Train" gives
		// "Train.apk".
		apkName=context.getResources().getString(R.string.application_name)+".apk";
	
		initClickListener();//初始化监听
		initView();//初始化UI
		initHandler();//初始化更新程序进度处理
		startDownloadApk();//开始更新程序
	}
	
	private void initHandler() {
		// A Handler built without a Looper binds to the current thread's looper, so messages from
		// the download thread are handled on the thread that built the dialog.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case ApkDownLoad.APK_TOTAL_SIZE:
					int max=(Integer)msg.obj;
					setMaxProgress(max);
					break;
				case ApkDownLoad.APK_DOWNLOAD_SIZE:
					int downloadSize=(Integer)msg.obj;
					// Progress is summed here because each message holds only one chunk. Starting
					// from 0, chunks of 2048 and 904 give 2048, then 2952.
					int pro=AppUpdateDialog.this.updateProgress.getProgress()+downloadSize;
					AppUpdateDialog.this.setProgress(pro);
					break;
				case ApkDownLoad.APK_DOWNLOAD_SUCCESS:
					Log.i("mylife", "下载成功!");
					startInstallApk();
					break;
				case ApkDownLoad.APK_DOWNLOAD_FAIL:
					// Failure leaves a retry path: the bar is hidden, the hint is shown, and OK is
					// enabled and made visible.
					AppUpdateDialog.this.downloadFail=true;
					AppUpdateDialog.this.updateProgressBarVisibleState(View.GONE);
					AppUpdateDialog.this.updateUpdateHintVisibleState(View.VISIBLE);
					AppUpdateDialog.this.ok.setEnabled(true);
					AppUpdateDialog.this.ok.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}
	
	private void initView(){
		txtDialogTitle=(TextView) findViewById(R.id.setting_version_title);
		txtAppUpdateContent=(TextView) findViewById(R.id.setting_version);
		updateProgress=(ProgressBar)findViewById(R.id.version_pb);
		ok=(Button)findViewById(R.id.ok_btn);
		// OK stays hidden until a failure message reveals it.
		ok.setVisibility(View.GONE);
		txtUpdateHint=(TextView)findViewById(R.id.app_update_dialog_errorHint);
		cancel=(Button)findViewById(R.id.cancel_btn);
		cancel.setText("取消");
		
		txtDialogTitle.setText(dialogTitle);
		txtAppUpdateContent.setText(appUpdateContent);
		
		// listener must already exist here, which is why initClickListener runs first in the
		// constructor.
		ok.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}
	
	private void initClickListener() {
		listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any view other than ok that is clicked through this listener is treated as
				// cancel.
				if(v.equals(ok)){
					if(!downloadFail){
						startDownloadApk();
					}else{
						// On a retry the bar is reset so the summed chunk sizes start again from
						// 0.
						setProgress(0);
						updateUpdateHintVisibleState(View.GONE);
						startDownloadApk();

					}
				}else{
					Log.i("mylife", "cancel update");
					dismissDialog();
				}
			}
		};
	}
	
	/**
	 * 取消更新
	 */
	private void dismissDialog(){
		// apkDownLoad is null when no download was ever started, for example when there is no
		// sdcard.
		if(apkDownLoad!=null){
			apkDownLoad.cancelUpdate();
		}
		if(updateDialogListener!=null){
			updateDialogListener.cancelUpdate();
		}
		dismiss();
	}
	
	private void setDialogTitle(String dialogTitle){
		txtDialogTitle.setText(dialogTitle);
	}
		
	/**
	 * 设置进度条中的最大值
	 * @param max
	 */
	private void setMaxProgress(int max){
		updateProgress.setMax(max);
	}
	
	/**
	 * 设置进度条中的当前值
	 * @param progress
	 */
	public void setProgress(int progress){
		updateProgress.setProgress(progress);
	}
	
	/**
	 * 更新进度条的显示状态
	 * @param visibleState
	 */
	private void updateProgressBarVisibleState(int visibleState){
		updateProgress.setVisibility(visibleState);
	}
	
	/**
	 * 更新提示文字的显示状态
	 * @param visibleState
	 */
	private void updateUpdateHintVisibleState(int visibleState){
		txtUpdateHint.setVisibility(visibleState);
	}

	
	/**
	 * 获取APK路径(有sdcard 返回保存的sdcard路径 没有sdcard 返回null)
	 * @param context
	 * @return
	 */
	private File getApkSaveDir(Context context){
		File saveDir=null;
		// Uses a directory named after the package at the external storage root and creates it if
		// it is absent. Returns null when storage is not mounted.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String apkSavePath=Environment.getExternalStorageDirectory().getPath()+File.separator+context.getPackageName();
			saveDir=new File(apkSavePath);
			if(!saveDir.exists()){
				saveDir.mkdirs();
			}
		}
		return saveDir;
	}
	
	/**
	 * 安装APK文件
	 */
	private void startInstallApk(){
		// Runs only when the downloaded file exists. FLAG_ACTIVITY_NEW_TASK lets startActivity
		// work from a context that is not an Activity.
		if(apkFile!=null&&apkFile.exists()){
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://"+apkFile.toString()), "application/vnd.android.package-archive");
			context.startActivity(intent);
			Log.i("mylife", "启动安装!");
		}
	}
	
	/**
	 * 启动APK下载程序
	 */
	private void startDownloadApk(){
		// Called from the constructor and again from OK. Each call creates a new ApkDownLoad that
		// writes to the same file and replaces the old reference.
		txtAppUpdateContent.setVisibility(View.GONE);
		ok.setEnabled(false);
		Log.i("mylife", "ok button");
		updateProgressBarVisibleState(View.VISIBLE);

		File saveDir=getApkSaveDir(context);
		// Without mounted storage no download starts. The hint asks for an sdcard and downloadFail
		// is set, while OK stays disabled.
		if(saveDir==null){
			updateUpdateHintVisibleState(View.VISIBLE);
			setUpdateHintText("请插入sdcard!");
			downloadFail=true;
		}else{
			Log.i("mylife", "sdcard is ok");
			setDialogTitle("升级中,请稍候...");
			apkFile=new File(saveDir,apkName);
			apkDownLoad = new ApkDownLoad(handler,apkUrl, apkFile);
			apkDownLoad.startDownloadApk();
			Log.i("mylife", apkName);
		}
	}
	
	/**
	 * 设置更新对话框中的提示文字
	 * @param text
	 */
	private void setUpdateHintText(String text){
		txtUpdateHint.setText(text);
	}
	
	@Override
	public void onBackPressed() {
		dismissDialog();
		super.onBackPressed();
	}

		
}
