/*
 * Shows an app upgrade dialog for a given VersionVo. doDownloadNewAPK stores the show callback and
 * posts showDialog to the Handler, so the handler must be non-null there and the dialog is created
 * on that handler's thread. The dialog receives downloadUrl, which stays empty unless
 * setDownloadUrl is called first. After show(), the UpdateDialogShow callback, if one was given,
 * is notified.
 */
package com.syrotro.train.androidapp.ui.test.util.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.train.androidapp.model.VersionUpdate;
import com.syrotro.train.androidapp.model.VersionVo;
import com.syrotro.train.androidapp.ui.mine.settings.ViewAppVersionDialog;
import com.syrotro.train.androidapp.update.AppUpdateDialog;
import com.syrotro.train.androidapp.update.IUpdateDialogListener;

public class UpdateChecker {
	public static final int IS_NEED_UPDATE = 0;
	public static final int IS_NO_NEED_UPDATE = 1;
	public static final int NO_NETWORK_UPDATE = 2;

	public static VersionUpdate versionupdata;
	/**
	 * Read once when the class is loaded, so a server URL changed later is not seen here.
	 */
	private static final String SERVERURL = DefaultNetConfig.getInstance().getServerUrl();

	// 安卓apk版本文件路径
	private static final String DOWNLOADPATH = Environment.getExternalStorageDirectory() + "/sq/androidVersion.xml";
	private Context mContext;
	private String downloadUrl = "";
	private Handler mHandler;
	private AppUpdateDialog updateDialog;
	private VersionVo versionVo;
	/**
	 * Set by doDownloadNewAPK before the dialog is posted, so showDialog sees the latest callback.
	 */
	UpdateDialogShow updateDialogShow;

	/**
	 * The handler may be null for the cancel path, but doDownloadNewAPK posts through it.
	 */
	public UpdateChecker(Context context, VersionVo versionVo, Handler Handler) {
		mContext = context;
		mHandler = Handler;
		this.versionVo = versionVo;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	private void showDialog() {
		versionupdate(downloadUrl, "有新的版本，是否升级");
	}
	
	private void versionupdate(String dowmloadUrl, String versionupdateInfo) {
		updateDialog = new AppUpdateDialog(mContext, "版本升级", versionupdateInfo, dowmloadUrl,
				new IUpdateDialogListener() {
					@Override
					public void cancelUpdate() {
						// The dialog closes first. Then a force flag of 1 ends the process, and
						// any other value posts CANCEL_UPGRADE_VERSION if a handler exists.
						updateDialog.cancel();
						// 强制更新时，取消则退出APP
						if (versionVo.getForceUpgrade() == 1) {
							android.os.Process.killProcess(android.os.Process.myPid()); 
						} else {
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage(ViewAppVersionDialog.CANCEL_UPGRADE_VERSION);
								mHandler.sendMessage(msg);
							}
						}
					}
				});
		updateDialog.show();
		// Null is allowed here; the callback runs only after the dialog has been shown.
		if (updateDialogShow != null) {
			updateDialogShow.onupdateDialogShow();
		}
	}

	public void doDownloadNewAPK(UpdateDialogShow updateDialogShow) {
		this.updateDialogShow = updateDialogShow;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showDialog();
			}
		});
	}
	
	

	/**
	 * Returns the versionName from the package manager, or null if the package lookup fails.
	 */
	private String getLocalversion() {
		String version = null;
		PackageManager manager = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(mContext.getPackageName(), 0); // getPackageName()是当前应用的包名，0表示不附加额外标志
			version = packageInfo.versionName; // 获取版本名称
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
	
	/**
	 * 更新对话框展示  回调
	 * 
	 */
	public interface UpdateDialogShow{
		void onupdateDialogShow();
	}

}
